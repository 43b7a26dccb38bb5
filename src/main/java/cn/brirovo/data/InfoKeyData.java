package cn.brirovo.data;

/**
 * 机型识别结果
 * <p>infoKey: 机型标识，空串表示未识别</p>
 * */
public class InfoKeyData {
	private String infoKey = "";

	public String getInfoKey() {
		return infoKey;
	}

	public void setInfoKey(String infoKey) {
		this.infoKey = infoKey;
	}
}
