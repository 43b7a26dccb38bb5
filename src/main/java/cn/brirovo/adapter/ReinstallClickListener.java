package cn.brirovo.adapter;

import android.view.View;

import cn.brirovo.data.LocalAPKInfo;
import cn.brirovo.utils.MarketUtils;

/**
 * 重装: opens the package installer on the row's APK file.
 */
final class ReinstallClickListener implements View.OnClickListener {
	final ManagerListAdapter adapter;
	private final LocalAPKInfo item;

	ReinstallClickListener(ManagerListAdapter adapter, LocalAPKInfo item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		MarketUtils.installApkFromPath(adapter.activity, item.getApkPath());
	}
}
