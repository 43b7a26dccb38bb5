package cn.brirovo.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

import cn.brirovo.data.LocalAPKInfo;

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
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(item.getApkPath())), "application/vnd.android.package-archive");
		adapter.activity.startActivity(intent);
	}
}
