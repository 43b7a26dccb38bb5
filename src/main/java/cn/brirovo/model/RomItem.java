package cn.brirovo.model;

/**
 * 本地刷机包：下载目录里的 .zip（MarketUtils 扫描，文件名、日期、次数、大小、图标与 romId 取自以文件名命名的 SharedPreferences）。
 * 状态（status 与 state 是同一个值）：1 下载中，2 暂停，3 已下载。
 */
public class RomItem {
	private int romId;
	private String fileName = "";
	private String filePath = "";
	private String releaseDate = "";
	private String count = "";
	private String size = "";
	private String icon = "";
	/** 下载地址：本地扫描得到的条目没有 */
	private String url = "";
	private int status;

	public int getRomId() {
		return romId;
	}

	public void setRomId(int romId) {
		this.romId = romId;
	}

	public int getId() {
		return romId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getDate() {
		return releaseDate;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/** 刷机次数 */
	public String getFlashCount() {
		return count;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconUrl() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

	public String getDownloadUrl() {
		return url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getState() {
		return status;
	}

	public void setState(int state) {
		this.status = state;
	}
}
