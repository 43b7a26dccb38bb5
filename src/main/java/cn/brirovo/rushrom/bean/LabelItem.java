/*
 * Holds one label string, with a plain setter and getter and no other logic.
 */
package cn.brirovo.rushrom.bean;

/**
 * 记事本中label的实体属性
 * 
 * 
 */
public final class LabelItem {
	private String label;

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}
}
