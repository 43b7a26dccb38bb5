package cn.brirovo.data;

import java.util.Arrays;

/**
 * ROM详情
 * <p>包括:截图地址列表，详细介绍</p>
 * */
public class RomDetailInfo {
	private String[] bigimglist = new String[0];
	private String info;

	public String[] getBigimglist() {
		return bigimglist;
	}

	public void setBigimglist(String[] bigimglist) {
		this.bigimglist = bigimglist;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "RomDetailInfo [bigimglist=" + Arrays.toString(bigimglist) + ", info=" + info + "]";
	}
}
