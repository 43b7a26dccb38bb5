package cn.brirovo.business.base;

import android.content.Context;

/**
 * 业务类的基类：持有界面的 Context
 */
public class BusinessBase {
	protected Context mContext;

	public BusinessBase(Context context) {
		mContext = context;
	}
}
