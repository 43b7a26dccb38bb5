/*
 * Holds one notice's type, title, content and download URL as plain fields.
 */
package cn.brirovo.model;

/**
 * 公告信息
 * */
public final class NoticeInfo {
	private int type; //消息类型
	private String title; //标题
	private String content; //通知内容
	private String url; //下载地址
	
	/**
	 * type has a setter but no getter, so it cannot be read back from outside this class.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
}
