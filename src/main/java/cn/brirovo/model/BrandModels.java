/*
 * Pairs a brand name with an array of its model names; the array is stored and returned as the
 * same reference, not copied.
 */
package cn.brirovo.model;

/**
 * 品牌型号列表对象
 * 
 * */
public final class BrandModels {
	private String name;
	private String[] modelNames;
	
	public void setName(String name) {
		this.name = name;
	}

	public void setModelNames(String[] modelNames) {
		this.modelNames = modelNames;
	}

	public String getName() {
		return name;
	}

	public String[] getModelNames() {
		return modelNames;
	}
}
