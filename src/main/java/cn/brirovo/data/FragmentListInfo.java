package cn.brirovo.data;

import android.graphics.drawable.Drawable;

/**
 * 工具页本地列表项：图标、标题、说明与点击后打开的界面类名(skip)
 */
public class FragmentListInfo {
	private Drawable imageView;
	private String title;
	private String deTail;
	private String skip;

	public Drawable getImageView() {
		return imageView;
	}

	public void setImageView(Drawable imageView) {
		this.imageView = imageView;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getdeTail() {
		return deTail;
	}

	public void setdeTail(String deTail) {
		this.deTail = deTail;
	}

	public String getSkip() {
		return skip;
	}

	public void setSkip(String skip) {
		this.skip = skip;
	}
}
