/*
 * Holds one model's name, alias and key, each defaulting to an empty string, plus a fixed
 * reference to the ModelInfo it belongs to.
 */
package cn.brirovo.model;

import cn.brirovo.data.ModelInfo;

/**
 * 机型信息<br/>
 * <p>包括:机型名称，别名，机型标识</p>
 * */
public final class ModelItem {
	public String modelName;
	public String alias;
	public String infoKey;
	final ModelInfo owner;
	
	public ModelItem(ModelInfo modelInfo) {
		modelName = "";
		alias = "";
		infoKey = "";
		owner = modelInfo;
	}
}
