package cn.brirovo.data;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 市场应用信息：接口返回的应用条目（V1 小写键 / V2 首字母大写键）、本地缓存表 app 与 downloading_app 的一行。
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int appId;
	private String name;
	private String packageName;
	private String developer;
	private String iconUrl;
	private float score;
	private String versionName;
	private int versionNumber;
	private String datetime;
	/** 下载次数 */
	private int count;
	private String summary;
	private int recommend;
	/** APK 下载地址 */
	private String path;
	/** 字节数 */
	private int size;
	/** 截图缩略图地址 */
	private String[] imagePath;
	/** 截图大图地址 */
	private String[] bigImagePath;
	/** 列表来源：0 推荐 1 游戏 2 最新 3 必备 ... */
	private int tag;
	/** 一句话简介 */
	private String tagLine;
	/** 下载状态 */
	private int down_status;
	/** 已下载大小 */
	public float down_size;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDeveloper() {
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String[] getImagePath() {
		return imagePath;
	}

	public void setImagePath(String[] imagePath) {
		this.imagePath = imagePath;
	}

	public String[] getBigImagePath() {
		return bigImagePath;
	}

	public void setBigImagePath(String[] bigImagePath) {
		this.bigImagePath = bigImagePath;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getTagLine() {
		return tagLine;
	}

	public void setTagLine(String tagLine) {
		this.tagLine = tagLine;
	}

	public int getDown_status() {
		return down_status;
	}

	public void setDown_status(int down_status) {
		this.down_status = down_status;
	}

	@Override
	public String toString() {
		return "AppInfo [appId=" + appId + ", name=" + name + ", packageName=" + packageName + ", versionName="
				+ versionName + ", versionNumber=" + versionNumber + ", path=" + path + ", size=" + size + ", tag="
				+ tag + ", down_status=" + down_status + ", imagePath=" + Arrays.toString(imagePath) + "]";
	}
}
