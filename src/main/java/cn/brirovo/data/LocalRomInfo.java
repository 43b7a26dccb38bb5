package cn.brirovo.data;

/**
 * 本地刷机包信息
 * <p>本地ROM文件,或正在下载的ROM(路径为 名称.download)</p>
 */
public class LocalRomInfo {
	private int rId;
	private String imgUrl = "";
	private String fileName = "";
	private String size = "";
	private String count;
	private String releaseDate = "";
	private String urlPath = "";
	private int downStatus; // 1 下载中, 2 暂停, 3 可刷机
	private String romPath = "";
	private String nativeFileName = "";
	private boolean downLoadStatus; // 是否正在下载

	public int getRId() {
		return rId;
	}

	public void setRId(int rId) {
		this.rId = rId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public int getDownStatus() {
		return downStatus;
	}

	public void setDownStatus(int downStatus) {
		this.downStatus = downStatus;
	}

	public String getRomPath() {
		return romPath;
	}

	public void setRomPath(String romPath) {
		this.romPath = romPath;
	}

	public String getNativeFileName() {
		return nativeFileName;
	}

	public void setNativeFileName(String nativeFileName) {
		this.nativeFileName = nativeFileName;
	}

	public void setDownLoadStatus(boolean downLoadStatus) {
		this.downLoadStatus = downLoadStatus;
	}

	@Override
	public String toString() {
		return "LocalRomInfo [rId=" + rId + ", fileName=" + fileName + ", size=" + size + ", romPath=" + romPath
				+ ", urlPath=" + urlPath + ", downStatus=" + downStatus + ", downLoadStatus=" + downLoadStatus + "]";
	}
}
