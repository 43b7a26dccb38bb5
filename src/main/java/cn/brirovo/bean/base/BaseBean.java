/*
 * Serializable base for beans, declaring only a fixed serialVersionUID.
 */
package cn.brirovo.bean.base;

import java.io.Serializable;

public class BaseBean implements Serializable{

	private static final long serialVersionUID = 1L;

}
