package cn.brirovo.data;

/**
 * 验机结果的一行
 * <p>checkItemInfo: 显示的文字；original: 是否与原装参数一致</p>
 * */
public class CheckData {
	private String checkItemInfo;
	private boolean original;

	public String getCheckItemInfo() {
		return checkItemInfo;
	}

	public void setCheckItemInfo(String checkItemInfo) {
		this.checkItemInfo = checkItemInfo;
	}

	public boolean getOriginal() {
		return original;
	}

	public void setOriginal(boolean original) {
		this.original = original;
	}
}
