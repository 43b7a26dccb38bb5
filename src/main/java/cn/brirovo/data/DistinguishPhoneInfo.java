package cn.brirovo.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 验机参数
 * <p>包括:最高主频(GHz)及浮动值，核数，分辨率(宽*高)，运行内存(GB)及浮动值，机身存储(GB)及浮动值，分区表</p>
 * <p>highestFreq 为0表示数据库里没有这个机型</p>
 * */
public class DistinguishPhoneInfo {
	private double highestFreq;
	private double highestFreqFloat;
	private int core;
	private String dpi = "";
	private double memory;
	private double memoryFloat;
	private double storage;
	private double storageFloat;
	private List<PartInfo> partInfoList = new ArrayList<PartInfo>();

	public double getHighestFreq() {
		return highestFreq;
	}

	public void setHighestFreq(double highestFreq) {
		this.highestFreq = highestFreq;
	}

	public double getHighestFreqFloat() {
		return highestFreqFloat;
	}

	public void setHighestFreqFloat(double highestFreqFloat) {
		this.highestFreqFloat = highestFreqFloat;
	}

	public int getCore() {
		return core;
	}

	public void setCore(int core) {
		this.core = core;
	}

	public String getDpi() {
		return dpi;
	}

	public void setDpi(String dpi) {
		this.dpi = dpi;
	}

	public double getMemory() {
		return memory;
	}

	public void setMemory(double memory) {
		this.memory = memory;
	}

	public double getMemoryFloat() {
		return memoryFloat;
	}

	public void setMemoryFloat(double memoryFloat) {
		this.memoryFloat = memoryFloat;
	}

	public double getStorage() {
		return storage;
	}

	public void setStorage(double storage) {
		this.storage = storage;
	}

	public double getStorageFloat() {
		return storageFloat;
	}

	public void setStorageFloat(double storageFloat) {
		this.storageFloat = storageFloat;
	}

	public List<PartInfo> getPartInfoList() {
		return partInfoList;
	}

	public void addPartInfo(String partName, String size, String startAddr) {
		PartInfo info = new PartInfo();
		info.partName = partName;
		info.size = size;
		info.startAddr = startAddr;
		partInfoList.add(info);
	}

	/**
	 * 分区：名称，大小，起始地址(与 /proc/dumchar_info 的写法相同)
	 * */
	public static class PartInfo {
		public String partName;
		public String size;
		public String startAddr;
	}
}
