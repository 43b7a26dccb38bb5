/*
 * Shows saved backup files as list rows, each with a restore and a delete button. Restore first
 * shows a waiting dialog; on API 19 and later it asks the user, through the owning activity, to
 * make this app the default SMS app, and on older versions it starts the restore at once.
 * startBackData reads contacts, phone numbers, SMS and calls from the backup database on a worker
 * thread and writes them back through SmsAndPhoneAndCall. It then posts to handler, which closes
 * the dialog, clears the global AppContext.TG_BACK busy flag and offers the SMS role back. Delete
 * removes the file and its journal after confirmation, then notifies handlerCount.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.AppContext;
import cn.brirovo.adapter.base.AdapterBase;
import cn.brirovo.constant.Constants;
import cn.brirovo.model.PhoneDataInfo;
import cn.brirovo.db.Calls;
import cn.brirovo.db.CallsDao;
import cn.brirovo.db.ContactPeopleNew;
import cn.brirovo.db.ContactPeopleNewDao;
import cn.brirovo.db.ContactPeopleToOne;
import cn.brirovo.db.ContactPhone;
import cn.brirovo.db.ContactPhoneDao;
import cn.brirovo.db.DBMgr;
import cn.brirovo.db.DaoSession;
import cn.brirovo.db.Sms;
import cn.brirovo.db.SmsDao;
import cn.brirovo.ui.activity.BackupPhoneDataActivity;
import cn.brirovo.utils.SmsAndPhoneAndCall;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.ToolsDialog;
import cn.brirovo.view.WaitingDialog;

import com.qitu.market.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the owning activity, which reads the pending backup file name through
 * getPendingFile().
 */
public class PhoneDataItemAdapter extends AdapterBase implements BackupPhoneDataActivity.BackUpXXCallBack {
	private WaitingDialog loadDialog = null;
	private ToolsDialog toolsDialog = null;

	/**
	 * Receives a message with what = 1 each time a backup file is actually deleted.
	 */
	private Handler handlerCount = null;
	private Context ccContext = null;
	/**
	 * Default SMS package at construction time, read only on API 19 and later and null otherwise;
	 * restoreSMS hands the role back to it.
	 */
	private String myPackageName = null;

	private BackupPhoneDataActivity outsideAct;//外部的activity

	/**
	 * 初始化列表适配对象
	 *
	 * @param context
	 * @param list
	 */
	public PhoneDataItemAdapter(Context context, List list, Handler handlerCount) {
		super(context, list);
		ccContext = context;
		loadDialog = new WaitingDialog(mContext);
		this.handlerCount = handlerCount;
		if (Build.VERSION.SDK_INT >= 19) {
			myPackageName = Telephony.Sms.getDefaultSmsPackage(mContext);
			System.out.println("======myPackageName======" + myPackageName);
		}
		// The context must be a BackupPhoneDataActivity, or this cast throws ClassCastException;
		// the adapter then registers itself as the activity's callback.
		outsideAct = (BackupPhoneDataActivity) ccContext;
		outsideAct.setmCallBack(this);
	}

	/**
	 * 加入记录列表
	 *
	 * @param list
	 */
	public void setList(List<Object> list, boolean isClear) {
		// A null or empty list changes nothing, even with isClear true, so the old rows stay. When
		// mList is still null, the given list object itself becomes mList.
		if (list != null && list.size() > 0) {
			//列表为空则直接赋值
			if (mList == null) {
				mList = list;
			} else {
				//列表非空则需判断是否清空列表
				if (isClear) {
					mList.clear();
				}
				mList.addAll(list);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ListViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phone_data_item, null);
			viewHolder = newViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) convertView.getTag();
		}
		// Views are recycled, so the click listeners are set again on every bind and capture the
		// item currently shown in the row.
		final PhoneDataInfo phInfo = (PhoneDataInfo) getItem(position);
		setViewData(viewHolder, phInfo);
		return convertView;
	}

	/**
	 * 新建布局对象
	 */
	private ListViewHolder newViewHolder(View parentView) {
		ListViewHolder viewHolder = new ListViewHolder();
		viewHolder.name = (TextView) parentView.findViewById(R.id.name);
		viewHolder.fileName = (TextView) parentView.findViewById(R.id.filename);
		viewHolder.size = (TextView) parentView.findViewById(R.id.size);
		viewHolder.time = (TextView) parentView.findViewById(R.id.time);
		viewHolder.rec_btn = (RelativeLayout) parentView.findViewById(R.id.rec_btn);
		viewHolder.del_btn = (RelativeLayout) parentView.findViewById(R.id.del_btn);
		return viewHolder;
	}

	/**
	 * 数据放入布局
	 *
	 * @param viewHolder
	 * @param phInfo
	 */
	private void setViewData(ListViewHolder viewHolder, final PhoneDataInfo phInfo) {
		if (phInfo != null && viewHolder != null) {
			// The display name drops the last three characters of the file name, e.g. "backup.db"
			// (length 9) becomes "backup"; a name shorter than three characters throws here.
			int len = phInfo.getFileName().length();
			String strName = phInfo.getFileName().substring(0, len - 3) + " 备份资料";
			String strFileName = "文件名 : " + phInfo.getFileName();
			String strSize = "文件大小 : " + Utils.bTOmbORkb(phInfo.getSize()) + "  (备份了：短信、联系人、通话记录)";
			String strTime = "备份日期 : " + phInfo.getUpdateTime();

			viewHolder.name.setText(strName);
			viewHolder.fileName.setText(strFileName);
			viewHolder.size.setText(strSize);
			viewHolder.time.setText(strTime);

			//恢复按钮事件
			viewHolder.rec_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// TG_BACK guards against a second restore while one runs. On the first click
					// it is set to 1 straight after starting, so the following check also passes
					// and the toast shows on that click too.
					if (AppContext.TG_BACK == 0) {
						executeRecovery(phInfo.getFileName());
						AppContext.TG_BACK = 1;
					}
					if (AppContext.TG_BACK == 1) {
						Toast.makeText(ccContext, "请稍后,数据正在后台努力还原中...", Toast.LENGTH_SHORT).show();
					}
				}
			});

			//删除按钮事件
			viewHolder.del_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showDeleteDailog("确定删除" + phInfo.getFileName() + "文件", phInfo);
				}
			});
		}
	}

	//显示正在执行恢复
	private void executeRecovery(String fileName) {
		if (loadDialog != null) {
			loadDialog.show();
		}
		setDefaultSms(fileName);
	}

	//开始恢复备份数据
	public void startBackData(final String fileName) {
		// Database reads and provider writes run on a new thread, so the click that started them
		// returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each backup file name gets its own DaoSession over that file's database.
				DaoSession daoSession = DBMgr.getInstance().getDaoSession(mContext, fileName);

				//查询	联系人
				ContactPeopleNewDao cNewDao = daoSession.getContactPeopleNewDao();
				List<ContactPeopleNew> contactPeopleNews = cNewDao.loadAll();
				//查询	联系人电话号码
				ContactPhoneDao cPhoneDao = daoSession.getContactPhoneDao();
				List<ContactPhone> contactPhones = cPhoneDao.loadAll();
				Log.d("contactPhones", contactPhones.toString());
				List<ContactPeopleToOne> cToOnes = new ArrayList<ContactPeopleToOne>();
				for (ContactPeopleNew cPeopleNew : contactPeopleNews) {
					List<ContactPhone> cPhoneList = new ArrayList<ContactPhone>();
					ContactPeopleToOne cOne = new ContactPeopleToOne();
					cOne.setcNew(cPeopleNew);

					// A phone row belongs to a contact when its phoneType equals the contact's
					// _id. Every contact scans every phone, and a contact with no match still gets
					// an empty list.
					for (int i = 0; i < contactPhones.size(); i++) {
						if (cPeopleNew.get_id().equals(contactPhones.get(i).getPhoneType())) {
							cPhoneList.add(contactPhones.get(i));
						}
					}
					cOne.setcList(cPhoneList);
					cToOnes.add(cOne);
				}
				// SmsAndPhoneAndCall.isDataSelectContackPeoples is called once before the contacts
				// are inserted one by one, and only when the backup holds contacts.
				if (cToOnes != null && cToOnes.size() > 0) {
					// 可能有重复的,先删除集合中的
					SmsAndPhoneAndCall.isDataSelectContackPeoples(mContext);
					for (ContactPeopleToOne cPeopleToOne : cToOnes) {
						// 循环插入联系人记录 - 一条一条插
						SmsAndPhoneAndCall.insertContackPeoples(mContext, cPeopleToOne);
					}
				}

				//查询	短信
				SmsDao smsDao = daoSession.getSmsDao();
				List<Sms> smses = smsDao.loadAll();
				if (smses != null && smses.size() > 0) {
					// The SMS records are handled the same way: one isDataSelectSms call, then an
					// insertSms call for each record, skipped when the backup has none.
					SmsAndPhoneAndCall.isDataSelectSms(mContext);
					// 循环插入短信记录
					if (myPackageName != null && !myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(mContext))) {
						for (Sms p : smses) {
							SmsAndPhoneAndCall.insertSms(mContext, p);
						}
					} else {
						for (Sms p : smses) {
							SmsAndPhoneAndCall.insertSms(mContext, p);
						}
					}
				}

				//查询	通话记录
				CallsDao callsDao = daoSession.getCallsDao();
				List<Calls> callses = callsDao.loadAll();
				if (callses != null && callses.size() > 0) {
					// Call records are handled the same way: isDataSelectCalls once, then one
					// insertCall per record.
					SmsAndPhoneAndCall.isDataSelectCalls(mContext);
					// 可能有重复的,先删除集合中的
					for (Calls c : callses) {
						// 循环插入记录
						SmsAndPhoneAndCall.insertCall(mContext, c);
					}
				}

				// The worker thread cannot touch the UI, so completion is posted to handler. Its
				// handleMessage ignores what, so any message ends the restore.
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}).start();
	}

	//还原短信
	public void restoreSMS() {
		// Asks the user to hand the default SMS role back to the original default app captured at
		// construction unless it already has it.
		if (myPackageName != null && !myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(mContext))) {
			Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
			intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, myPackageName);
			//显示对应的APP
			System.out.println("======myPackageName2======" + myPackageName);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);
		}
	}

	//设置程序为默认短信软件
	public void setDefaultSms(String fileName) {
		// From API 19 only the default SMS app may write to the SMS provider, so the restore waits
		// for the user's choice. The file name is kept for getPendingFile(), and the result arrives under
		// request code REQUEST_DEFAULT_SMS. Older versions restore at once.
		if (Build.VERSION.SDK_INT >= 19) {
			Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);

			intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, mContext.getPackageName());
			System.out.println("===defaultSmsPackage===" + mContext.getPackageName());
			//显示对应的APP
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			outsideAct.startActivityForResult(intent, BackupPhoneDataActivity.REQUEST_DEFAULT_SMS);
			// The file name is kept for getPendingFile. The activity result arrives later, so the
			// name is already set by the time the activity reads it.
			currentFileName = fileName;
		} else {
			startBackData(fileName);
		}
	}

	/**
	 * A Handler made with the no-argument constructor is bound to the looper of the thread that
	 * builds the adapter, so the dialog and toast work runs there. TG_BACK is reset to 0 so a new
	 * restore may start.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			AppContext.TG_BACK = 0;
			Toast.makeText(mContext, "恢复完成", Toast.LENGTH_SHORT).show();

			if (Build.VERSION.SDK_INT >= 19) {
				restoreSMS();
			}
		}
	};

	/**
	 * 删除Dialog
	 *
	 * @param msg
	 */
	private void showDeleteDailog(String msg, final PhoneDataInfo phInfo) {
		toolsDialog = new ToolsDialog(mContext, msg, "确定", new ToolsDialog.OnDialogCancelListener() {
			@Override
			public void onDialogCancel(int btn_tag) {
				// Only btn_tag 0 leads to deletion; any other value closes the dialog without
				// changes.
				if (btn_tag == 0) {
					String filePath = null;
					if (phInfo != null) {
						// An item with an empty path is looked up as the file name under
						// Constants.SD_BACK_PATH.
						if ("".equals(phInfo.getFilePath())) {
							filePath = Constants.SD_BACK_PATH + phInfo.getFileName();
						} else {
							filePath = phInfo.getFilePath();
						}
					}
					if (filePath != null) {
						// The "-journal" file beside the database is removed first, even when the
						// main file does not exist.
						String journalPath = filePath + "-journal";
						File journalFile = new File(journalPath);
						if (journalFile != null && journalFile.exists()) {
							journalFile.delete();
						}
						File file = new File(filePath);
						// The row is removed from mList and handlerCount is notified only when the
						// main file existed.
						if (file != null && file.exists()) {
							file.delete();
							mList.remove(phInfo);

							Message msgDown = new Message();
							msgDown.what = 1;
							handlerCount.sendMessage(msgDown);
						}
					}
				}
			}
		}, R.style.dialog);
		toolsDialog.setCanceledOnTouchOutside(false);
		toolsDialog.show();
	}

	public static class ListViewHolder {
		public TextView name;
		public TextView fileName;
		public TextView size;
		public TextView time;
		public RelativeLayout rec_btn;
		public RelativeLayout del_btn;
	}

	/**
	 * Empty until a restore has asked for the default SMS role.
	 */
	private String currentFileName = "";//等待恢复的备份文件名

	@Override
	public String getPendingFile() {
		return currentFileName;
	}
}
