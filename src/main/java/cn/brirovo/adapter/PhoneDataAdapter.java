/*
 * Binds backup-file rows and runs a restore. RestoreClickListener calls setDefaultSms, which on
 * API 19+ asks for the SMS role and parks the path; below that it starts RestoreTask on a new
 * thread at once. RestoreTask posts to restoreHandler, a PhoneDataHandler that dismisses
 * progressDialog, resets AppContext.restoreState and calls restoreSMS. Deletion goes through
 * DeleteItemClickListener and DeleteFileListener, which report to callbackHandler.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qitu.market.R;

import cn.brirovo.adapter2.ContextListAdapter;
import cn.brirovo.model.PhoneDataInfo;
import cn.brirovo.ui.activity.BackupPhoneDataActivity;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.ConfirmDialog;
import cn.brirovo.view.LoadDialog;

import java.util.List;

/**
 * Lists backup files. Each row can restore or delete one PhoneDataInfo. The context must be a
 * BackupPhoneDataActivity, because the constructor casts it and registers this adapter through
 * setmCallBack.
 */
public final class PhoneDataAdapter extends ContextListAdapter implements BackupPhoneDataActivity.BackUpXXCallBack {
	/**
	 * The context as passed in, kept apart from the inherited context field; RestoreClickListener
	 * uses it for its toast.
	 */
	Context context3;
	LoadDialog progressDialog;
	ConfirmDialog confirmDialog;
	/**
	 * Default SMS package read at construction, before any role change; null below API 19. Both
	 * restoreSMS and RestoreTask read it.
	 */
	String defaultSmsPackage;
	Handler restoreHandler;
	BackupPhoneDataActivity activity;
	/**
	 * The caller's handler; DeleteFileListener sends it message 1 after removing a file.
	 */
	Handler callbackHandler;
	/**
	 * Path waiting for the SMS role result; empty until setDefaultSms parks one.
	 */
	String pendingPath;

	public PhoneDataAdapter(Context paramContext,
			List paramList, Handler paramHandler) {
		super(paramContext, paramList);
		progressDialog = null;
		confirmDialog = null;
		callbackHandler = null;

		this.context3 = null;
		this.defaultSmsPackage = null;
		// Created on the constructing thread, so RestoreTask's completion message is handled on
		// that thread's looper rather than on the worker thread.
		this.restoreHandler = new PhoneDataHandler(this);
		this.pendingPath = "";
		this.context3 = paramContext;
		this.progressDialog = new LoadDialog(this.context);

		this.callbackHandler = paramHandler;
		if (Build.VERSION.SDK_INT >= 19) {
			this.defaultSmsPackage = Telephony.Sms
					.getDefaultSmsPackage(this.context);
			System.out.println("======myPackageName======"
					+ this.defaultSmsPackage);
		}
		this.activity = ((BackupPhoneDataActivity) this.context3);
		this.activity.setmCallBack(this);
	}

	/**
	 * Asks the user to give the default SMS role back to defaultSmsPackage, saved at construction,
	 * when another package holds it. It is called after a restore on API 19+.
	 */
	public final void restoreSMS() {
		if (defaultSmsPackage != null && !defaultSmsPackage.equals(Telephony.Sms.getDefaultSmsPackage(context))) {
			Intent localIntent = new Intent(
					"android.provider.Telephony.ACTION_CHANGE_DEFAULT");
			localIntent.putExtra("package", defaultSmsPackage);
			System.out.println("======myPackageName2======" + defaultSmsPackage);
			localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(localIntent);
		}
	}

	/**
	 * Each call starts a separate thread running RestoreTask with the path, and the caller's
	 * thread returns at once.
	 */
	public final void startBackData(String paramString) {
		new Thread(new RestoreTask(this, paramString)).start();
	}

	/**
	 * Returns the parked path, or the empty string when none has been parked yet.
	 */
	public final String getPendingFile() {
		return this.pendingPath;
	}

	/**
	 * On API 19+ only the default SMS app may write SMS. So the role is requested, request
	 * code REQUEST_DEFAULT_SMS is used, and the path is parked in pendingPath instead of starting the
	 * restore here.
	 */
	public final void setDefaultSms(String str) {
		if (Build.VERSION.SDK_INT >= 19) {
			Intent localIntent = new Intent(
					"android.provider.Telephony.ACTION_CHANGE_DEFAULT");
			localIntent.putExtra("package",
					context.getPackageName());
			System.out.println("===defaultSmsPackage==="
					+ context.getPackageName());
			localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(localIntent, BackupPhoneDataActivity.REQUEST_DEFAULT_SMS);
			// The path is parked only on API 19+. Below that it is never stored, and
			// getPendingFile keeps returning the earlier value.
			pendingPath = str;
		} else {
			startBackData(str);
		}
	}

	/**
	 * Each bind rebuilds the four texts and replaces both click listeners, so a recycled row acts
	 * on its current item.
	 */
	@Override
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		LayoutInflater localLayoutInflater = LayoutInflater.from(this.context);
		PhoneDataViewHolder localPhoneDataViewHolder;
		if (paramView == null) {
			paramView = localLayoutInflater
					.inflate(R.layout.phone_data_item, null);
			localPhoneDataViewHolder = new PhoneDataViewHolder();
			localPhoneDataViewHolder.name = ((TextView) paramView
					.findViewById(R.id.name));
			localPhoneDataViewHolder.fileName = ((TextView) paramView
					.findViewById(R.id.filename));
			localPhoneDataViewHolder.size = ((TextView) paramView
					.findViewById(R.id.size));
			localPhoneDataViewHolder.time = ((TextView) paramView
					.findViewById(R.id.time));
			localPhoneDataViewHolder.recButton = ((RelativeLayout) paramView
					.findViewById(R.id.rec_btn));
			localPhoneDataViewHolder.delButton = ((RelativeLayout) paramView
					.findViewById(R.id.del_btn));
			paramView.setTag(localPhoneDataViewHolder);
		} else {
			localPhoneDataViewHolder = (PhoneDataViewHolder) paramView.getTag();
		}
		final PhoneDataInfo localPhoneDataInfo = (PhoneDataInfo) getItem(paramInt);
		if ((localPhoneDataInfo != null) && (localPhoneDataViewHolder != null)) {
			// The last three characters of the file name are dropped for the title; for example,
			// backup1.db becomes backup1 followed by the suffix text. A name shorter than three
			// characters makes substring throw.
			int i = localPhoneDataInfo.getFileName().length();
			String str1 = localPhoneDataInfo.getFileName()
					.substring(0, i - 3) + " 备份资料";
			String str2 = "文件名 : " + localPhoneDataInfo.getFileName();
			// The size goes through formatSizeKbOrMb and is followed by a fixed note.
			String str3 = "文件大小 : "
					+ MarketUtils.formatSizeKbOrMb(localPhoneDataInfo
							.getSize())
					+ "  (备份了：短信、联系人、通话记录)";
			String str4 = "备份日期 : " + localPhoneDataInfo.getUpdateTime();
			localPhoneDataViewHolder.name.setText(str1);
			localPhoneDataViewHolder.fileName.setText(str2);
			localPhoneDataViewHolder.size.setText(str3);
			localPhoneDataViewHolder.time.setText(str4);

			localPhoneDataViewHolder.recButton
					.setOnClickListener(new RestoreClickListener(this,
							localPhoneDataInfo));
			localPhoneDataViewHolder.delButton
					.setOnClickListener(new DeleteItemClickListener(this,
							localPhoneDataInfo));
		}
		return paramView;
	}
}
