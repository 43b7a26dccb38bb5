package cn.brirovo.data;

import java.io.Serializable;

/**
 * 应用分类（getAppType 返回的一项）：名称、图标、应用数。
 */
public class AppTypeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String ico;
	private int count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
