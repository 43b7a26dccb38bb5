/*
 * Describes one file or directory entry. FromBuffer fills only the path from a stream; size,
 * dates, permission and hidden flags and the directory entry count are set through their setters.
 */
package cn.brirovo.rushrom.vo;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * FileItem数据类
 */
public class FileItem {
	
	private String FilePath;
	private String FileName;
	private String extraName;
	private long fileSize;
	private long createData;
	private long modifyData;
	private byte canWrite;
	private byte canRead;
	private byte isHide;
	private byte isDirectory;
	/**
	 * Starts at 0, so an entry that was never given a count reports none.
	 */
	private int dirFilesCount = 0;
	
	private byte[] buf = null;
	private ByteBuffer buffer = null;
	/**
	 * Reads a 4-byte little-endian length and then that many bytes as a UTF-8 path, so 04 00 00 00
	 * followed by four bytes gives a 4-byte path.
	 */
	public void FromBuffer(DataInputStream dis){
		try {
			buf = new byte[4];
			Arrays.fill(buf, (byte) 0);
			dis.readFully(buf);
			buffer = ByteBuffer.wrap(buf, 0, 4);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int FilePathSize = buffer.getInt();
			// A negative length becomes an IOException, which the catch below handles like a read
			// failure: the stack trace is printed and FilePath keeps its previous value.
			if(FilePathSize < 0){
				throw new IOException("Invalid path length: " + FilePathSize);
			}
			// A zero length leaves FilePath unchanged rather than setting an empty string.
			if(FilePathSize != 0){
				buf = null;
				buf = new byte[FilePathSize];
				Arrays.fill(buf, (byte) 0);
				dis.readFully(buf);
				String FilePath = new String(buf, "UTF-8");
				setFilePath(FilePath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		this.FileName = fileName;
	}

	public String getExtraName() {
		return extraName;
	}

	public void setExtraName(String extraName) {
		this.extraName = extraName;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		this.FilePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getCreateData() {
		return createData;
	}

	public void setCreateData(long createData) {
		this.createData = createData;
	}

	public long getModifyData() {
		return modifyData;
	}

	public void setModifyData(long modifyData) {
		this.modifyData = modifyData;
	}

	public byte getCanWrite() {
		return canWrite;
	}

	public void setCanWrite(byte canWrite) {
		this.canWrite = canWrite;
	}
	
	public byte getCanRead() {
		return canRead;
	}

	public void setCanRead(byte canRead) {
		this.canRead = canRead;
	}

	public byte getIsHide() {
		return isHide;
	}

	public void setIsHide(byte isHide) {
		this.isHide = isHide;
	}

	public byte getIsDirectory() {
		return isDirectory;
	}

	public void setIsDirectory(byte isDirectory) {
		this.isDirectory = isDirectory;
	}

	public int getDirFilesCount() {
		return dirFilesCount;
	}

	public void setDirFilesCount(int count) {
		this.dirFilesCount = count;
	}
}
