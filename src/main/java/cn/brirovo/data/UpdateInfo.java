package cn.brirovo.data;

/**
 * 市场自身的更新信息（checkAppVerUpdate 的回复）。
 */
public class UpdateInfo {

	private String path;
	private String updateLog;
	private int versionCode;
	private String versionName;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getversionName() {
		return versionName;
	}

	public void setversionName(String versionName) {
		this.versionName = versionName;
	}
}
