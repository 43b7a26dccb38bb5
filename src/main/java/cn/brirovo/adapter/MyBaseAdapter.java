package cn.brirovo.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表 Adapter 的基类：数据放在自有的 alObjects 中(setList 复制调用者列表的元素)，子类写 getView
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	protected ArrayList<Object> alObjects = new ArrayList<Object>();
	protected Context mContext;
	protected AbsListView absListView;

	public void setAbsListView(AbsListView absListView) {
		this.absListView = absListView;
	}

	/**
	 * bReset true empties the rows first, false appends; bNotify true redraws the list afterwards.
	 */
	public void setList(List<Object> list, boolean bReset, boolean bNotify) {
		if (bReset) {
			alObjects.clear();
		}
		if (list != null) {
			alObjects.addAll(list);
		}
		if (bNotify) {
			notifyDataSetChanged();
		}
	}

	public ArrayList<Object> getAlObjects() {
		return alObjects;
	}
}
