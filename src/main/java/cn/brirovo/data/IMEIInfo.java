package cn.brirovo.data;

/**
 * 本地IMEI(NVRAM)备份文件信息
 */
public class IMEIInfo {
	private String name = "";
	private String fileName = "";
	private long size;
	private String date = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
