package cn.brirovo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌机型对象
 * <p>包括：品牌名称，英文名称，机型列表</p>
 * */
public final class ModelInfo {
	private String brandName;
	private String englishName;
	private List<ModelItem> modelList = new ArrayList<ModelItem>();
	private String strModelJson = "";
	
	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void addModel(String name, String alias, String key)
	{
		if (modelList == null) {
			modelList = new ArrayList<ModelItem>();
		}
		if (modelList != null){
			ModelItem item = new ModelItem(this);
			item.modelName = name;
			item.alias = alias;
			item.infoKey = key;
			modelList.add(item);
		}
	}

	public String getEnglishName() {
		return englishName;
	}

	
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public List<ModelItem> getModelList() {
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
		return "ModelInfo [brandName=" + brandName + ", englishName=" + englishName
				+ ", modelList=" + modelList + ", strModelJson=" + strModelJson
				+ "]";
	}
}
