package cn.brirovo.model;

/**
 * ROM 市场条目的下载信息：本地路径（空串表示在下载目录下）、文件名、id 与下载状态
 * （MarketUtils.checkRomStatus 写入：0 未下载，1 下载中，2 已下载，3 暂停）。
 */
public class RomInfo {
	private int id;
	private String localPath = "";
	private String fileName = "";
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
