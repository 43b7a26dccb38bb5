/*
 * Serializable holder pairing an int icon value with a text label, set through the two-argument
 * constructor or the setters; the empty constructor leaves them 0 and null.
 */
package cn.brirovo.bean;

import cn.brirovo.bean.base.BaseBean;

public class PhoneInfoBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	
	private int sysIcon;
	private String sysText;
	public PhoneInfoBean(){
		
	}
	public PhoneInfoBean(int sysIcon,String sysText){
		this.sysIcon=sysIcon;
		this.sysText=sysText;
	}
	public int getSysIcon() {
		return sysIcon;
	}
	public void setSysIcon(int sysIcon) {
		this.sysIcon = sysIcon;
	}
	public String getSysText() {
		return sysText;
	}
	public void setSysText(String sysText) {
		this.sysText = sysText;
	}
	
}
