/*
 * Carries one model's recovery and flashing settings, keyed by infoKey, as plain fields with
 * setters and getters and no logic between them. Integer flags such as support, unlock and
 * flashSupport stay 0 until they are set, and string fields stay null.
 */
package cn.brirovo.data;

/**
 * Rush信息
 * <p>包括:infokey,支持情况,recovery下载链接,recovery升级包md5值,是否可以进入recovery模式</p>
 * */
public final class RushInfo {
	/**
	 * modelId, cpuName and recoveryMd5 have setters but no getters, so outside code can only see
	 * them through toString.
	 */
	private String infoKey;    //ID标识
	private long modelId;    //机型id
	private int support; //是否支持
	private String recoveryUrl;//recovery下载链接
	private String recoveryBlk; //recovery写入分区信息
	private String recoveryMd5;
	private String enterRecovery; //进入recovery模式
	private String sdcard;
	private String emmc;
	private String data;
	private int unlock;
	private String hardware; // 硬件版本号
	private int cpuName;
	private String model; //机型名称，如 huawei-g750-t01
	private String recoveryPartition; //recovery分区
	private int flashSupport; //是否支持一键刷机
	
	/**
	 * The getter spells the name with a lowercase k, unlike setInfoKey, so callers must use this
	 * exact spelling.
	 */
	public String getInfokey() {
		return infoKey;
	}
	
	public void setSupport(int support) {
		this.support = support;
	}
	
	public void setModelId(long modelId) {
		this.modelId = modelId;
	}
	
	public void setInfoKey(String infoKey) {
		this.infoKey = infoKey;
	}
	
	public int getSupport() {
		return support;
	}
	
	public void setUnlock(int unlock) {
		this.unlock = unlock;
	}
	
	/**
	 * The URL is stored exactly as given; no format check is made.
	 */
	public void setRecoveryUrl(String url) {
		this.recoveryUrl = url;
	}
	
	public String getRecoveryUrl() {
		return recoveryUrl;
	}
	
	public void setCpuName(int cpuName) {
		this.cpuName = cpuName;
	}
	
	public void setRecoveryBlk(String recoveryBlk) {	
		this.recoveryBlk  = recoveryBlk;
	}
	
	public String getRecoveryBlk() {
		return recoveryBlk;
	}
	
	public void setRecoveryMd5(String recoveryMd5) {
		this.recoveryMd5 = recoveryMd5;
	}

	public String getEnterRecovery() {
		return enterRecovery;
	}

	public void setEnterRecovery(String enterRecovery) {
		this.enterRecovery = enterRecovery;
	}

	public String getSdcard() {
		return sdcard;
	}

	public void setSdcard(String sdcard) {
		this.sdcard = sdcard;
	}

	public String getEmmc() {
		return emmc;
	}

	public void setEmmc(String emmc) {
		this.emmc = emmc;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getUnlock() {
		return unlock;
	}

	public void setHardware(String hardware) {
		this.hardware = hardware;
	}

	public String getHardware() {
		return hardware;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getRecoveryPartition() {
		return recoveryPartition;
	}

	public void setRecoveryPartition(String recoveryPartition) {
		this.recoveryPartition = recoveryPartition;
	}

	public int getFlashSupport() {
		return flashSupport;
	}

	public void setFlashSupport(int flashSupport) {
		this.flashSupport = flashSupport;
	}

	/**
	 * Lists the first thirteen declared fields only; model, recoveryPartition and flashSupport do
	 * not appear in the text.
	 */
	@Override
	public String toString() {
		return "RushInfo [infokey=" + infoKey + ", modelid=" + modelId + ", support=" + support
				+ ", recoveryurl=" + recoveryUrl + ", recoveryblk=" + recoveryBlk
				+ ", recoverymd5=" + recoveryMd5 + ", enterrecovery="
				+ enterRecovery + ", sdcard=" + sdcard + ", emmc=" + emmc
				+ ", data=" + data + ", unlock=" + unlock + ", hardware="
				+ hardware + ", cpuname=" + cpuName + "]";
	}
	
}
