package cn.brirovo.model;

import android.graphics.drawable.Drawable;

/**
 * 菜单项：图标、标题、说明与标记（MarketUtils.createMenuItems 按资源 id 逐项生成）
 */
public class MenuItemInfo {
	private Drawable icon;
	private String title;
	private String summary;
	private String tag;

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
