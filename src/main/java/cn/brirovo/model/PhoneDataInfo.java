/*
 * Holds a file's name, path, update time and size. setName, setPath and setDate forward to
 * setFileName, setFilePath and setUpdateTime, so both spellings write the same fields.
 */
package cn.brirovo.model;

/**
 * 文件信息
 * <p>包括：文件路径，文件名称，更新时间，文件大小</p>
 * */
public final class PhoneDataInfo {
	private String fileName;
	private String updateTime;
	/**
	 * Stays 0 until setSize is called.
	 */
	private int size;
	private String filePath; 
	
	public String getFileName() {
		return fileName;
	}
	
	public void setSize(int size) {
		this.size = size;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setName(String name) {
		setFileName(name);
	}

	public void setPath(String path) {
		setFilePath(path);
	}

	public void setDate(String date) {
		setUpdateTime(date);
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getSize() {
		return size;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath; 
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	/**
	 * Prints all four fields, showing null for any string field that was never set.
	 */
	@Override
	public String toString() {
		return "PhoneDataInfo [fileName=" + fileName + ", updateTime="
				+ updateTime + ", size=" + size + ", filePath=" + filePath + "]";
	}
	
}
