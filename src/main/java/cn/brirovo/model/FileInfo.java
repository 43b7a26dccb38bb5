/*
 * Serializable holder for a file's name, path, update time and size, with no logic beyond getters
 * and setters. Size is an int, so it holds at most Integer.MAX_VALUE, about 2 GB.
 */
package cn.brirovo.model;

import java.io.Serializable;

/**
 * 文件信息
 * */
public final class FileInfo  implements Serializable{
	private String fileName;
	private String updateTime;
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
	
}
