package cn.brirovo.data;

import java.io.Serializable;

/**
 * 应用分类（getAppType 返回的一项）：编号、名称、图标、应用数。
 */
public class AppTypeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String ico;
	private int count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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
