package cn.brirovo.data;

/**
 * 版本日志
 * <p>包括:版本号，更新时间，更新说明(HTML)</p>
 * */
public class VersionLogInfo {
	private String version;
	private String updateTime;
	private String description;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
