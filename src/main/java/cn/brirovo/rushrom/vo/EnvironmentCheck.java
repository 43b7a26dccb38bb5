/*
 * Gathers a device snapshot: free space, battery level, model, OS and app versions, device id,
 * internal and SD memory, and storage paths. addData fills the fields from platform calls and
 * helper utilities. ToBuffer must run after addData, because it serialises and logs those fields
 * in a fixed order. The header field is neither filled by addData nor written by ToBuffer.
 */
package cn.brirovo.rushrom.vo;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import cn.brirovo.rushrom.receiver.PowerReceiver;
import cn.brirovo.rushrom.util.AppUtil;
import cn.brirovo.rushrom.backup.SdCardUtil;
import cn.brirovo.utils.MemroyUtil;
import cn.brirovo.utils.MyUtil;
import cn.brirovo.rushrom.backup.PacketBuffer;
import cn.brirovo.rushrom.util.ParseDataUtil;

/**
 * EnvironmentCheckVO
 */
public class EnvironmentCheck {

	private Header header;
	private byte isSDCard0;
	private byte isSDCard1;
	private String sdCardPath;
	private String extsdCardPath;

	private long availaleSize;
	private int level;
	private byte isRoot;
	private String mobileModel;
	private String sysVer;
	private String androidID;
	private String apkVerStr;
	private long mobileMemoryTotal;  //手机内存总大小
	private long mobileMemoryAva;  //手机内存可用大小
	private long sdMemoryTotal; // SD内存总大小
	private long sdMemoryAva;  // SD内存可用大小
	private long extSDMemoryTotal; // 扩展SD内存总大小
	private long extSDMemoryAva;  // 扩展SD内存可用大小
	
	public String getApkVerStr() {
		return apkVerStr;
	}

	public void setApkVerStr(String apkVerStr) {
		this.apkVerStr = apkVerStr;
	}

	public String getAndroidID() {
		return androidID;
	}

	public void setAndroidID(String androidID) {
		this.androidID = androidID;
	}

	public long getMobileMemoryTotal() {
		return mobileMemoryTotal;
	}

	public void setMobileMemoryTotal(long mobileMemoryTotal) {
		this.mobileMemoryTotal = mobileMemoryTotal;
	}

	public long getMobileMemoryAva() {
		return mobileMemoryAva;
	}

	public void setMobileMemoryAva(long mobileMemoryAva) {
		this.mobileMemoryAva = mobileMemoryAva;
	}

	public long getSdMemoryTotal() {
		return sdMemoryTotal;
	}

	public void setSdMemoryTotal(long sdMemoryTotal) {
		this.sdMemoryTotal = sdMemoryTotal;
	}

	public long getSdMemoryAva() {
		return sdMemoryAva;
	}

	public void setSdMemoryAva(long sdMemoryAva) {
		this.sdMemoryAva = sdMemoryAva;
	}

	public String getMobileModel() {
		return mobileModel;
	}

	public void setMobileModel(String mobileModel) {
		this.mobileModel = mobileModel;
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public byte getIsSDCard0() {
		return isSDCard0;
	}

	public void setIsSDCard0(byte isSDCard) {
		this.isSDCard0 = isSDCard;
	}
	
	public byte getIsSDCard1() {
		return isSDCard1;
	}

	public void setIsSDCard1(byte isSDCard) {
		this.isSDCard1 = isSDCard;
	}

	public long getAvailaleSize() {
		return availaleSize;
	}

	public void setAvailaleSize(long availaleSize) {
		this.availaleSize = availaleSize;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public byte getIsRoot() {
		return isRoot;
	}

	public void setIsRoot(byte isRoot) {
		this.isRoot = isRoot;
	}

	public String getSysVer() {
		return sysVer;
	}

	public void setSysVer(String sysVer) {
		this.sysVer = sysVer;
	}
	
	public void setSDCardPath(String sdcardPath){
		this.sdCardPath = sdcardPath;
	}
	
	public String getSDCardPath(){
		return this.sdCardPath;
	}
	
	public void setExtSDCardPath(String sdcardPath){
		this.extsdCardPath = sdcardPath;
	}
	
	public String getExtSDCardPath(){
		return this.extsdCardPath;
	}

	/**
	 * Each call overwrites every value from the current device state. level is copied from the
	 * static PowerReceiver.level, so it reflects whatever that receiver last stored.
	 */
	public void addData(Context context) {
		this.availaleSize = ParseDataUtil.getAvailaleSize();
		this.level = PowerReceiver.level;
		// Root status is not probed; addData always sets it to 1.
		this.isRoot = 1;
		this.mobileModel = Build.MODEL;
		this.sysVer = "Android "+Build.VERSION.RELEASE;
		this.androidID = SdCardUtil.getDeviceId(context);
		this.apkVerStr = AppUtil.getAppVersionName(context);
		long[] romData = MemroyUtil.getRomMemroy();
		long[] sdcardData = ParseDataUtil.getSdcard();
		// Index 0 of each helper's array is taken as the total and index 1 as the available
		// amount.
		mobileMemoryTotal = romData[0];
		mobileMemoryAva = romData[1];
		sdMemoryTotal = sdcardData[0];
		sdMemoryAva = sdcardData[1];
		// A positive total gives 0 and a total of 0 or less gives 1, so a card reporting 0 bytes
		// is flagged 1. The extension-card flag below follows the same rule.
		this.isSDCard0 = (byte) (sdMemoryTotal>0 ? 0:1);
		long[] extSdcardData = ParseDataUtil.getExtSdcard();
		extSDMemoryTotal = extSdcardData[0];
		extSDMemoryAva = extSdcardData[1];
		this.isSDCard1 = (byte) (extSDMemoryTotal>0 ? 0:1);
		// The primary path comes from Environment directly, while the extension path comes from
		// MyUtil.
		this.sdCardPath = Environment.getExternalStorageDirectory().getPath();
		this.extsdCardPath = MyUtil.getExtSDCardPath();
	}
	
	/**
	 * Write order: SD flag, free size, level, root flag, model, system version, device id and app
	 * version. Then come the four internal and SD memory longs, the extension-card flag, the two
	 * extension memory longs and both paths. A reader must consume them in exactly this order;
	 * note the extension flag sits after the SD memory values.
	 */
	public int ToBuffer(PacketBuffer packet){
		packet.putByte(getIsSDCard0());
		packet.putLong(getAvailaleSize());
		packet.putInt(getLevel());
		packet.putByte(getIsRoot());
		packet.putString(mobileModel);
		packet.putString(sysVer);
		packet.putString(androidID);
		packet.putString(apkVerStr);
		packet.putLong(this.mobileMemoryTotal);
		packet.putLong(this.mobileMemoryAva);
		packet.putLong(this.sdMemoryTotal);
		packet.putLong(this.sdMemoryAva);
		packet.putByte(getIsSDCard1());
		packet.putLong(this.extSDMemoryTotal);
		packet.putLong(this.extSDMemoryAva);
		packet.putString(this.sdCardPath);
		packet.putString(this.extsdCardPath);
		System.out.println((int)getIsSDCard0()+","+getAvailaleSize()+","+getLevel()+","+getIsRoot()+","+
							(short)mobileModel.length()+","+mobileModel+","+(short)sysVer.length()+","+sysVer+","+
							mobileMemoryTotal+","+mobileMemoryAva+","+sdMemoryTotal+","+sdMemoryAva+","+
							(int)getIsSDCard1()+","+extSDMemoryTotal+","+extSDMemoryAva+","+sdCardPath+","+extsdCardPath);
		return 6;
	}
}
