/*
 * Plain holder for a command id, a version byte, and the same size, index, data-length and
 * file-name fields that UnloadRequest parses. The setters store values as given, with no checks.
 * Nothing here keeps fileNameSize in step with the length of fileName, so callers must set both
 * consistently themselves.
 */
package cn.brirovo.rushrom.vo;

public class HeaderInfo {
	private byte cmdID;
	private byte ver;
	private long fileSize;
	private long fileIndex;
	private long dateBuffLen;
	private short fileNameSize;
	private String fileName;

	public byte getCmdID() {
		return cmdID;
	}

	public void setCmdID(byte cmdID) {
		this.cmdID = cmdID;
	}

	public byte getVer() {
		return ver;
	}

	public void setVer(byte ver) {
		this.ver = ver;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getFileIndex() {
		return fileIndex;
	}

	public void setFileIndex(long fileIndex) {
		this.fileIndex = fileIndex;
	}

	public long getDateBuffLen() {
		return dateBuffLen;
	}

	public void setDateBuffLen(long dateBuffLen) {
		this.dateBuffLen = dateBuffLen;
	}

	public short getFileNameSize() {
		return fileNameSize;
	}

	public void setFileNameSize(short fileNameSize) {
		this.fileNameSize = fileNameSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
