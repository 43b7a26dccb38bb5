package cn.brirovo.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 主界面各 tab 的 Fragment 基类：宿主 MainActivity 通过 activityCall 通知它，它通过 mCallback 回报宿主
 */
public abstract class BaseFragment extends Fragment {

	protected OnHeadlineSelectedListener mCallback;

	/** 宿主回报接口：first 为 tab 下标（8 为头条页标题），position 为页内位置 */
	public interface OnHeadlineSelectedListener {
		public void onArticleSelected(int first, int position);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallback = (OnHeadlineSelectedListener) activity;
	}

	/** 再次切到这个 tab 时由宿主调用，index 为页内位置 */
	public abstract void activityCall(int index);

	/** 页内是否还能后退（只有头条页的网页有历史） */
	public boolean canGoback() {
		return false;
	}
}
