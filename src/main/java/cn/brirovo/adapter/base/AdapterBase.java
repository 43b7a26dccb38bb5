package cn.brirovo.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表 Adapter 的基类：持有 Context 与数据列表，子类只写 getView
 */
public abstract class AdapterBase extends BaseAdapter {
	protected Context mContext;
	protected List mList;

	public AdapterBase(Context context, List list) {
		mContext = context;
		mList = list;
	}

	protected LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
