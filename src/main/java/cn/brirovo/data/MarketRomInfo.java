package cn.brirovo.data;

import java.io.Serializable;

/**
 * ROM市场里的一个ROM (path 为ROM包下载地址，size 以M计)
 * */
public class MarketRomInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int rId;
	private String iconUrl = "";
	private String name = "";
	private String uitype = "";
	private String grade = "";
	private String androidversion = "";
	private String downcount = "";
	private String releasedate = "";
	private String path = "";
	private int down_status;
	private String nativeFileName = "";
	private String size = "";
	private String devName = "";
	private String model = "";

	public int getrId() {
		return rId;
	}

	public void setrId(int rId) {
		this.rId = rId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUitype() {
		return uitype;
	}

	public void setUitype(String uitype) {
		this.uitype = uitype;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getAndroidversion() {
		return androidversion;
	}

	public void setAndroidversion(String androidversion) {
		this.androidversion = androidversion;
	}

	public String getDowncount() {
		return downcount;
	}

	public void setDowncount(String downcount) {
		this.downcount = downcount;
	}

	public String getReleasedate() {
		return releasedate;
	}

	public void setReleasedate(String releasedate) {
		this.releasedate = releasedate;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getDown_status() {
		return down_status;
	}

	public void setDown_status(int down_status) {
		this.down_status = down_status;
	}

	public String getNativeFileName() {
		return nativeFileName;
	}

	public void setNativeFileName(String nativeFileName) {
		this.nativeFileName = nativeFileName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

}
