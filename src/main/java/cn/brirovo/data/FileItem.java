package cn.brirovo.data;

/**
 * 回收站里的一个文件
 * <p>包括:文件名，修改时间，大小，路径</p>
 * */
public class FileItem {
	private String fileName;
	private long createData;
	private long fileSize;
	private String filePath;

	public FileItem(String fileName, long createData, long fileSize, String filePath) {
		this.fileName = fileName;
		this.createData = createData;
		this.fileSize = fileSize;
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public long getCreateData() {
		return createData;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getFilePath() {
		return filePath;
	}
}
