/*
 * Backs the backups list. Each row opens the backup database named by its item's file name, shows
 * the contact, SMS and call counts, and wires its button to a BackupClickListener. A click goes
 * through setDefaultSms. Below API 19 that starts a DataSyncTask thread at once; on API 19+ it
 * parks the path until the SMS role result comes back. BackupsHandler, kept in handler, dismisses
 * the dialog, resets AppContext.restoreState and opens the result screen when it gets a message.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.qitu.market.R;

import cn.brirovo.db.CallsDao;
import cn.brirovo.db.ContactPeopleNewDao;
import cn.brirovo.db.DBMgr;
import cn.brirovo.db.DaoSession;
import cn.brirovo.db.SmsDao;
import cn.brirovo.model.PhoneDataInfo;
import cn.brirovo.ui.activity.BackupsPhoneDataActivity;
import cn.brirovo.view.ConfirmDialog;
import cn.brirovo.view.LoadDialog;

import java.util.List;

/**
 * Lists backup entries with contact, SMS and call counts. The context must be a
 * BackupsPhoneDataActivity, because it is cast and this adapter registers through setmCallBacks.
 */
public final class BackupsAdapter extends BaseAdapter implements
		BackupsPhoneDataActivity.BackUpsXXCallBack {
	Context context;
	LoadDialog progressDialog;
	BackupsPhoneDataActivity activity;
	/**
	 * Holder of the row whose button was last clicked. BackupsHandler reads its three count texts,
	 * so this must be set before that handler runs.
	 */
	ButtonItemHolder currentHolder;
	/**
	 * Per-row counts, overwritten on every getView call and used only to fill that row's texts.
	 */
	private long count;
	private long count2;
	private long callsCount;
	private ConfirmDialog confirmDialog;
	/**
	 * Default SMS package read at construction, before this app asks for the role; null below API
	 * 19.
	 */
	String defaultSmsPackage;
	private List items;
	Handler handler;
	/**
	 * Backup path waiting for the SMS role result; empty until setDefaultSms parks one on API 19+.
	 */
	String pendingPath;

	public BackupsAdapter(Context paramContext, List paramList) {
		progressDialog = null;
		confirmDialog = null;

		this.context = null;
		this.defaultSmsPackage = null;
		this.items = null;
		// The handler is created on the thread that builds the adapter, so its messages are
		// handled on that thread's looper.
		this.handler = new BackupsHandler(this);
		this.pendingPath = "";
		this.context = paramContext;
		this.progressDialog = new LoadDialog(paramContext);
		if (Build.VERSION.SDK_INT >= 19) {
			this.defaultSmsPackage = Telephony.Sms
					.getDefaultSmsPackage(paramContext);
		}
		this.items = paramList;

		// The cast throws ClassCastException for any other Context. Registering here lets the
		// activity call back into this adapter.
		this.activity = ((BackupsPhoneDataActivity) this.context);
		this.activity.setmCallBacks(this);
	}

	/**
	 * Asks to give the SMS role back to the saved package, but only when one was saved and it no
	 * longer holds the role; otherwise nothing happens.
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
	 * Runs DataSyncTask with the path on a new thread, and the caller returns at once; every call
	 * starts another thread.
	 */
	public final void startBackData(String paramString) {
		new Thread(new DataSyncTask(this, paramString)).start();
	}

	/**
	 * Returns the parked path, or the empty string when none has been parked.
	 */
	public final String getPendingFile() {
		return this.pendingPath;
	}

	/**
	 * On API 19+ the default SMS role is requested with request code REQUEST_DEFAULT_SMS, and the path
	 * waits in pendingPath instead of starting the backup here.
	 */
	public final void setDefaultSms(String str) {
		if (Build.VERSION.SDK_INT >= 19) {
			Intent localIntent = new Intent(
					"android.provider.Telephony.ACTION_CHANGE_DEFAULT");
			localIntent.putExtra("package",
					context.getPackageName());
			localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(localIntent, BackupsPhoneDataActivity.REQUEST_DEFAULT_SMS);
			pendingPath = str;

		} else {
			startBackData(str);
		}
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int paramInt) {
		return this.items.get(paramInt);
	}

	public final long getItemId(int paramInt) {
		return paramInt;
	}

	/**
	 * Each bind opens a DaoSession for the item's file name, counts rows in three DAOs and then
	 * calls clear on DBMgr, so one backup database is opened per bound row on the calling thread.
	 * A new BackupClickListener is set every time, so a recycled row acts on its current item.
	 */
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		String str;
		final ButtonItemHolder localButtonItemHolder2;
		System.out.println("===position" + paramInt);
		ButtonItemHolder localButtonItemHolder1;
		// Only a freshly inflated row has its views looked up; recycled rows reuse the holder
		// stored in the tag.
		if (paramView == null) {
			paramView = LayoutInflater.from(this.context).inflate(
					R.layout.backups_phoneitem, null);
			localButtonItemHolder1 = new ButtonItemHolder();
			localButtonItemHolder1.title = ((TextView) paramView
					.findViewById(R.id.tv_cp_number));
			localButtonItemHolder1.summary = ((TextView) paramView
					.findViewById(R.id.tv_sms_number));
			localButtonItemHolder1.date = ((TextView) paramView
					.findViewById(R.id.tv_calls_number));
			localButtonItemHolder1.sizeText = ((TextView) paramView
					.findViewById(R.id.tv_back_time));
			localButtonItemHolder1.actionButton = ((Button) paramView
					.findViewById(R.id.btn_backups));

			paramView.setTag(localButtonItemHolder1);
			localButtonItemHolder2 = localButtonItemHolder1;
		} else {
			localButtonItemHolder2 = (ButtonItemHolder) paramView.getTag();
		}
		final PhoneDataInfo phInfo = (PhoneDataInfo) getItem(paramInt);
		if ((phInfo != null) && (localButtonItemHolder2 != null)) {
			str = phInfo.getUpdateTime();
			localButtonItemHolder2.sizeText.setText(str);
			System.out.println("======phInfophInfo==" + phInfo.getFileName());
			DaoSession localDaoSession = DBMgr.getInstance().getDaoSession(
					this.context, phInfo.getFileName());
			ContactPeopleNewDao localContactPeopleNewQueryDao = localDaoSession
					.getContactPeopleNewDao();
			SmsDao localSmsQueryDao = localDaoSession.getSmsDao();
			CallsDao localCallsQueryDao = localDaoSession.getCallsDao();
			count = (localContactPeopleNewQueryDao.count());
			count2 = (localSmsQueryDao.count());
			callsCount = localCallsQueryDao.count();
			// Counts are shown as plain decimal text; for example, 12 contacts gives the text 12.
			localButtonItemHolder2.title.setText("" + count);
			localButtonItemHolder2.summary.setText("" + count2);
			localButtonItemHolder2.date.setText("" + callsCount);

			System.out.println("count==" + count + "count2==" + count2
					+ "count3==" + callsCount);
			DBMgr.getInstance().clear();
			localButtonItemHolder2.actionButton
					.setOnClickListener(new BackupClickListener(this,
							localButtonItemHolder2, phInfo));
		}
		return paramView;
	}
}
