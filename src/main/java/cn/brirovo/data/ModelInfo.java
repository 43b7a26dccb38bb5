/*
 * Holds one brand's Chinese and English names and its list of models, filled one item at a time
 * through addModel and read back as a live list. A JSON text form of the models can be carried in
 * strModelJson, which is set separately and is never built from the list.
 */
package cn.brirovo.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌机型对象
 * <p>包括：品牌名称，英文名称，机型列表</p>
 * */
public final class ModelInfo {
	private String brandName;
	private String englishName;
	private List<ModelListItem> modelList = new ArrayList<ModelListItem>();
	private String strModelJson = "";
	
	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	/**
	 * Wraps the three strings into a new ModelListItem and appends it, so the list keeps call
	 * order and accepts duplicates.
	 */
	public void addModel(String name, String alias, String key)
	{
		if (modelList == null) {
			modelList = new ArrayList<ModelListItem>();
		}
		if (modelList != null){
			ModelListItem item = new ModelListItem();
			item.model = name;
			item.alias = alias;
			item.infokey = key;
			modelList.add(item);
		}
	}

	public String getEnglishName() {
		return englishName;
	}

	
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller show up in this object.
	 */
	public List<ModelListItem> getModelList() {
		return modelList;
	}

	public void setStrModelJson(String strModelJson) {
		this.strModelJson = strModelJson;
	}

	public String getStrModelJson() {
		return strModelJson;
	}
	
	@Override
	public String toString() {
		// ModelListItem has no toString of its own, so list entries print as class name and hash
		// code.
		return "ModelInfo [brandName=" + brandName + ", englishName=" + englishName
				+ ", modelList=" + modelList + ", strModelJson=" + strModelJson
				+ "]";
	}

	/**
	 * 机型信息
	 * <p>包括:机型名称，别名，机型标识</p>
	 * */
	public static final class ModelListItem {
		public String model = "";
		public String alias = "";
		public String infokey = "";
	}
}
