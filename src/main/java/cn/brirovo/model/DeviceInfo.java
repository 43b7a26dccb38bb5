/*
 * Describes one device or package entry on top of AppInfo, overriding its name, root status and
 * model code accessors with fields of its own. Some fields carry second meanings: getLocalPath
 * reads remark, getFileName reads buildId and setDate writes serialNumber, so each of these and
 * its paired accessor share one value.
 */
package cn.brirovo.model;

/**
 * 设备信息
 * */
public final class DeviceInfo extends AppInfo {
	private String modelCode; //机型
	private String packagePath; //升级包路径
	private String serialNumber; //串口号
	private String deviceName;
	private int rootStatus; // root状态
	private int sdkVersion;
	private int romSize;
	private String buildId;
	private String remark;
	private int	retryCount;
	private boolean enabled; //是否启用
	
	/**
	 * Defaults are an empty remark, zero retries and enabled; no method turns an entry back on
	 * after disable().
	 */
	public DeviceInfo() {
		remark = "";
		retryCount = 0;
		enabled = true;
	}
	
	/** 本地文件：不属于官方(0)或七兔(1)，显示为其它 */
	public void markAsLocalFile() {
		// Overwrites any value given through setRomSize, with the same effect as calling
		// setRomSize(2).
		romSize = 2;
	}

	/** 本地路径（remark），空串表示在下载目录下 */
	public String getLocalPath() {
		return remark;
	}

	/** 文件名（buildId） */
	public String getFileName() {
		return buildId;
	}

	/** 日期（serialNumber） */
	public void setDate(String date) {
		// Replaces any serial number set earlier, and getSerialNumber returns this date
		// afterwards.
		this.serialNumber = date;
	}

	public void disable() {
		enabled = false;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public void setDeviceName(String deviceName) {	
		this.deviceName = deviceName;
	}

	@Override
	public String getDeviceName() {
		return deviceName;
	}

	@Override
	public void setRootStatus(int rootStatus) {
		this.rootStatus = rootStatus;
	}

	public void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	@Override
	public void setModelCode(String modelCode) {
		this.modelCode = modelCode;
	}

	public void setRomSize(int romSize) {
		this.romSize = romSize;
	}


	/**
	 * The count is stored as given; nothing here increments or caps it.
	 */
	public void setRetryCount(int count) {
		this.retryCount = count;
	}

	public void setBuildId(String buildId) {
		this.buildId = buildId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setPackagePath(String packagePath) {
		this.packagePath = packagePath;
	}

	@Override
	public String getModelCode() {	
		return modelCode;
	}

	@Override
	public int getRootStatus() {
		return rootStatus;
	}

	public int getSdkVersion() {
		return sdkVersion;
	}

	public String getBuildId() {
		return buildId;
	}

	public String getRemark() {
		return remark;
	}

	public int getRomSize() {
		return romSize;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getPackagePath() {
		return packagePath;
	}

	public int getRetryCount() {
		return retryCount;
	}
}
