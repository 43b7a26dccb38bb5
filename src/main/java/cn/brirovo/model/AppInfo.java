package cn.brirovo.model;

/**
 * 市场应用信息的旧版名称：与 cn.brirovo.data.AppInfo 是同一个条目（MarketUtils.parseAppInfo / parseRecommendApp 填充），
 * 这里只补上旧代码读写它时用的名字。
 * 名称、下载地址、大小也以 deviceName / modelCode / rootStatus 读写，子类 DeviceInfo 覆盖这三组以存放自己的字段。
 * 下载状态：0 未下载，1 下载中，2 暂停，3 已下载，5 已安装（status、state、downloadState 都是 down_status）。
 */
public class AppInfo extends cn.brirovo.data.AppInfo {

	public int getId() {
		return getAppId();
	}

	public void setId(int id) {
		setAppId(id);
	}

	@Override
	public String getName() {
		return getDeviceName();
	}

	@Override
	public void setName(String name) {
		setDeviceName(name);
	}

	public String getDeviceName() {
		return super.getName();
	}

	public void setDeviceName(String deviceName) {
		super.setName(deviceName);
	}

	/** 标题即应用名 */
	public String getTitle() {
		return getName();
	}

	public String getPublisher() {
		return getDeveloper();
	}

	public float getRating() {
		return getScore();
	}

	public void setVersionCode(int versionCode) {
		setVersionNumber(versionCode);
	}

	public String getUpdateTime() {
		return getDatetime();
	}

	public int getDownloadCount() {
		return getCount();
	}

	public void setDownloadCount(int downloadCount) {
		setCount(downloadCount);
	}

	public String getDescription() {
		return getSummary();
	}

	/** 详情即简介 */
	public String getDetail() {
		return getSummary();
	}

	public String getModelCode() {
		return getPath();
	}

	public void setModelCode(String modelCode) {
		setPath(modelCode);
	}

	public String getDownloadUrl() {
		return getModelCode();
	}

	/** 下载服务以下载地址标识任务 */
	public String getUrl() {
		return getModelCode();
	}

	/** 存放的地址，取其文件名部分拼到下载目录下 */
	public String getFilePath() {
		return getModelCode();
	}

	@Override
	public void setSize(int size) {
		setRootStatus(size);
	}

	public int getRootStatus() {
		return getSize();
	}

	public void setRootStatus(int rootStatus) {
		super.setSize(rootStatus);
	}

	public String[] getScreenshotUrls() {
		return getImagePath();
	}

	public void setImagePaths(String[] imagePaths) {
		setImagePath(imagePaths);
	}

	public String[] getBigImageUrls() {
		return getBigImagePath();
	}

	public void setBigImagePaths(String[] bigImagePaths) {
		setBigImagePath(bigImagePaths);
	}

	/** 列表来源 */
	public void setType(int type) {
		setTag(type);
	}

	public int getStatus() {
		return getDown_status();
	}

	public void setStatus(int status) {
		setDown_status(status);
	}

	public int getState() {
		return getStatus();
	}

	public void setState(int state) {
		setStatus(state);
	}

	public int getDownloadState() {
		return getStatus();
	}

	public void setDownloadState(int downloadState) {
		setStatus(downloadState);
	}
}
