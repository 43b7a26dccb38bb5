/*
 * Shows how many contacts, SMS and call-log entries the phone holds next to three checkboxes. It
 * runs a three-second countdown before the skip label becomes clickable, and backs up the checked
 * categories into a database file. Background threads read the data and write the backup, and they
 * report only through mHandler messages: what 1 to 3 carry counts and what 4 a finished backup,
 * which update the text views. onClick checks the count strings before starting a backup. The
 * backup file name is saved in the "backus" preferences, so the last-backup note survives
 * restarts. Both skip paths cast the host activity to OneFlashStartActivity.
 */
package cn.brirovo.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.db.Calls;
import cn.brirovo.db.CallsDao;
import cn.brirovo.db.ContactPeople;
import cn.brirovo.db.ContactPeopleNew;
import cn.brirovo.db.ContactPeopleNewDao;
import cn.brirovo.db.ContactPhone;
import cn.brirovo.db.ContactPhoneDao;
import cn.brirovo.db.DBMgr;
import cn.brirovo.db.DaoSession;
import cn.brirovo.db.Sms;
import cn.brirovo.db.SmsDao;
import cn.brirovo.ui.activity.OneFlashStartActivity;
import cn.brirovo.utils.SmsAndPhoneAndCall;
import cn.brirovo.utils.StatUtils;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.WaitingDialog;

import com.qitu.app.QituApp;
import com.qitu.market.R;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Calendar;
import java.util.List;

public class FlashBackFragmetn extends Fragment implements View.OnClickListener{
	private TextView mTv_backflash,mTv_contactphone,mTv_contactSms,mTv_contactCslls,mTv_backup,mTv_lastbacknote;
	private View  mvView;
	/**
	 * A snapshot of the three checkboxes taken by getIscheck just before a backup starts; the
	 * backup thread reads these fields, not the checkboxes.
	 */
	private boolean smsIscheck,callsIscheck,cpIscheck;
	private WaitingDialog waitDialog;
	/**
	 * Counts as decimal strings, stored by mHandler; they stay null until the loader's message
	 * arrives, or when the loader got a null list, even though the label then shows "0".
	 */
	private String smsCountText,contactCountText,callCountText;
	/**
	 * Seconds left on the skip countdown; runnable lowers it by one per tick.
	 */
	int recLen = 3;
	private CheckBox mCbContactPeople,mCbContactSms,mCbContactCalls;
	private List<ContactPeople> luoContactList = null;
	private List<Sms> smsInPhone = null;
	private List<Calls> callPhone = null;
	/**
	 * Runs messages on the thread that created the fragment, so the views can be updated here.
	 * Every message, count updates included, dismisses the waiting dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			if (msg != null) {
				switch (msg.what) {
				case 1:
					// msg.obj is null when the contact list came back null; the label falls back
					// to "0", but contactCountText stays null, which the checks in onClick treat
					// differently from "0".
					contactCountText = (String) msg.obj;
					mTv_contactphone.setText(contactCountText == null ? "0" : contactCountText);
					break;
				case 2:
					smsCountText = (String) msg.obj;
					mTv_contactSms.setText(smsCountText == null ? "0" : smsCountText);
					break;
				case 3:
					callCountText = (String) msg.obj;
					mTv_contactCslls.setText(callCountText == null ? "0" : callCountText);
					break;
				case 4:
					// A finished backup: shows the file name as the last-backup note and a success
					// toast.
					String note = (String) msg.obj;
					mTv_lastbacknote.setText(note);
					Toast.makeText(QituApp.getContext(), "手机数据备份成功", Toast.LENGTH_SHORT).show();
				default:
					break;
				}
			}
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mvView = inflater.inflate(R.layout.fragment_first_flash, null, false);
		findView();
		// findView must run first, because initView and setClick use the view fields it fills.
		initView();
		setClick();
		return mvView;
		
	}
	
	@Override
	public void onResume() {
		// Reloads the counts each time the fragment resumes, so on first display setPhonesData
		// runs twice: once from initView and once here.
		super.onResume();
		setPhonesData();
		}

	
	private void setClick() {
		mTv_backflash.setOnClickListener(this);
		// The skip label stays unclickable until the countdown ends.
		mTv_backflash.setClickable(false);
		mTv_backup.setOnClickListener(this);
		
	}
	

	private void findView() {
		mTv_backflash = (TextView) mvView.findViewById(R.id.tv_backflash);
		mTv_contactphone = (TextView) mvView.findViewById(R.id.tv_contactphone);
		mTv_contactSms  = (TextView) mvView.findViewById(R.id.tv_contactsms);
		mTv_contactCslls = (TextView) mvView.findViewById(R.id.tv_contactcalls);
		mTv_backup = (TextView) mvView.findViewById(R.id.tv_backup);
		mTv_lastbacknote = (TextView) mvView.findViewById(R.id.tv_lastbacknote);
		mCbContactPeople = (CheckBox)mvView.findViewById(R.id.cb_contactphone);
		mCbContactSms = (CheckBox)mvView.findViewById(R.id.cb_contactsms);
		mCbContactCalls = (CheckBox)mvView.findViewById(R.id.cb_contactcalls);

	}

	private void initView() {
		// 等待时间3秒
		mHandler.postDelayed(runnable, 1000);
		// Besides scheduling the first countdown tick one second out, creates the waiting dialog
		// used by backups, starts loading the counts and shows the saved last-backup name.
		mTv_backflash.setClickable(false);
		waitDialog = new WaitingDialog(getActivity());
		setPhonesData();
		setLastBackupNote();
	}
	private void getIscheck() {
		cpIscheck = mCbContactPeople.isChecked();
		smsIscheck = mCbContactSms.isChecked();
		callsIscheck = mCbContactCalls.isChecked();
	}
	private void setLastBackupNote() {
		// Reads the file name that executeBackup stored; it is empty until a backup has completed.
		SharedPreferences sp = QituApp.getContext().getSharedPreferences("backus", Context.MODE_PRIVATE);
		String tag = sp.getString("content", "");
		mTv_lastbacknote.setText(tag);
	}
	
	private void setPhonesData() {
		// One worker thread reads contacts, then SMS, then the call log in order, and sends
		// messages 1, 2 and 3 as each is read. The lists are also kept in fields. SMS and calls
		// are skipped when QituApp returns no context.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取联系人
				luoContactList = SmsAndPhoneAndCall.GetContactList(QituApp.getContext());
				// obj stays null when the list is null, which the handler shows as "0".
				Message message = new Message();
				message.what = 1;
				if (luoContactList != null) {
					message.obj = "" + luoContactList.size();
				}

				mHandler.sendMessage(message);
				// 获取短信
				if (QituApp.getContext() != null) {
					smsInPhone = SmsAndPhoneAndCall.getSmsInPhone(QituApp.getContext());
					Message message2 = new Message();
					message2.what = 2;
					if (smsInPhone != null) {
						message2.obj = "" + smsInPhone.size();
					}
					mHandler.sendMessage(message2);
					// 获取通话记录
					callPhone = SmsAndPhoneAndCall.getCallPhone(QituApp.getContext());
					Message message3 = new Message();
					message3.what = 3;
					if (callPhone != null) {
						message3.obj = "" + callPhone.size();
					}
					mHandler.sendMessage(message3);

				}
			}
		}).start();

	}
	
	
	
	//等待时间
	Runnable runnable = new Runnable() {
		
		// Each tick lowers recLen, updates the label and reschedules itself. With recLen starting
		// at 3, the label reads 2 after one second and 1 after two. At three seconds the tick
		// reaches 0, cancels the repost it just queued, makes the label clickable and installs a
		// listener that records stat 21 before handing over to the activity.
		@Override
		public void run() {
			// handler自带方法实现定时器
				recLen--;
				mTv_backflash.setText("跳过( "+recLen+" )");
				mTv_backflash.setClickable(false);
				System.out.println("==recLen==="+recLen);
				// Queued before the check so the countdown continues; the removeCallbacks below
				// cancels this post once recLen reaches 0.
				mHandler.postDelayed(this, 1000);
				if(recLen <= 0){
					mTv_backflash.setText("跳过");
					mTv_backflash.setClickable(true);
					mHandler.removeCallbacks(runnable);
					mTv_backflash.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							StatUtils.QiTuStat(QituApp.getContext(), 21);
							((OneFlashStartActivity) getActivity()).setOnListenerToRom();
						}
					});
				}
			}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) {
		// A backup needs an SD card path and a file name. Then the checks below run in order, and
		// the first one that matches shows a toast instead of backing up.
		if (v != null) {
			switch (v.getId()) {
			case R.id.tv_backup:
				// 获取SD卡的路径
				if (Utils.getSDPath() == null) {
					Toast.makeText(QituApp.getContext(), "找不到SD卡", Toast.LENGTH_SHORT).show();
				} else {
					String fileName = getFileName();
					if (!"".equals(fileName)) {
						getIscheck();
						// 三项都未选中
						if (!cpIscheck && !smsIscheck && !callsIscheck) {
							// The empty-data checks compare the count strings with "0". For SMS, a
							// null count also counts as empty. For example, if only SMS is checked
							// while smsCountText is still null, the SMS-empty toast appears and no
							// backup runs.
							Toast.makeText(QituApp.getContext(), "请选择", Toast.LENGTH_SHORT).show();
						} else if ((cpIscheck && "0".equals(contactCountText)) && !smsIscheck && !callsIscheck) {
							Toast.makeText(QituApp.getContext(), "联系人为空", Toast.LENGTH_SHORT).show();
						} else if (((smsIscheck && "0".equals(smsCountText)) || smsCountText == null) && !cpIscheck && !callsIscheck) {
							Toast.makeText(QituApp.getContext(), "短信为空", Toast.LENGTH_SHORT).show();
						} else if (callsIscheck && "0".equals(callCountText) && (!smsIscheck && !cpIscheck)) {
							Toast.makeText(QituApp.getContext(), "通话记录为空", Toast.LENGTH_SHORT).show();
						} else if ((cpIscheck && "0".equals(contactCountText) && smsIscheck && "0".equals(smsCountText) && !callsIscheck) 
								||(smsCountText == null && cpIscheck && "0".equals(contactCountText) && !callsIscheck)) {
							Toast.makeText(QituApp.getContext(), "还没有信息哦", Toast.LENGTH_SHORT).show();
						} else if ((cpIscheck && "0".equals(contactCountText) && (!smsIscheck && callsIscheck) && "0".equals(callCountText)) ) {
							Toast.makeText(QituApp.getContext(), "还没有信息哦", Toast.LENGTH_SHORT).show();
						} else if (((smsIscheck && "0".equals(smsCountText)) || smsCountText == null) && (!cpIscheck && callsIscheck) && "0".equals(callCountText)) {
							Toast.makeText(QituApp.getContext(), "还没有信息哦", Toast.LENGTH_SHORT).show();
						} else if (((smsIscheck && "0".equals(smsCountText)) || smsCountText == null) && cpIscheck && "0".equals(contactCountText) && callsIscheck && "0".equals(callCountText)) {
							Toast.makeText(QituApp.getContext(), "还没有信息哦", Toast.LENGTH_SHORT).show();
						} else {//否则则开启备份
							// Otherwise the backup runs under the name built above.
							executeBackup(fileName);
						}
					}
				}
				break;
			case R.id.tv_backflash:
				((OneFlashStartActivity) getActivity()).setOnListenerToRom();
				break;
			default:
				break;
			}
		}
	}
	
	//备份到手机上的方法
	private void executeBackup(final String fileName) {
		// Shows the waiting dialog and resets DBMgr on the UI thread. Then a worker opens a
		// DaoSession for fileName and copies each checked category into it. A row is inserted only
		// when no stored row matches its key: contacts by id and display name, phone numbers by id
		// and number, SMS and calls by date alone. Two SMS or calls with the same date therefore
		// keep only the first one.
		if (waitDialog != null) {
			waitDialog.show();
		}
		DBMgr.getInstance().clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				DaoSession daoSession = DBMgr.getInstance().getDaoSession(QituApp.getContext(), fileName);
				SmsAndPhoneAndCall contacts = new SmsAndPhoneAndCall(QituApp.getContext());
				// Contacts come from a new SmsAndPhoneAndCall instance, and SMS and calls from its
				// static getters, so the data is read again rather than taken from the lists kept
				// in the fields.
				if (cpIscheck) {
					List<ContactPeopleNew> contactPeopleNews = contacts.getLuoContactList();
					if (contactPeopleNews != null && contactPeopleNews.size() > 0) {
						ContactPeopleNewDao contactDao = daoSession.getContactPeopleNewDao();
						for (ContactPeopleNew people : contactPeopleNews) {
							QueryBuilder<ContactPeopleNew> qb = contactDao.queryBuilder();
							qb.where(ContactPeopleNewDao.Properties.Id.eq(people.get_id()),
									ContactPeopleNewDao.Properties.Display_name.eq(people.getDisplay_name()));
							// 如果不存在，则插入
							if (qb.buildCount().count() <= 0) {
								Log.i("Add DB Contact", ""+people.getDisplay_name());
								contactDao.insert(people);
							}
						}
					}
				}
				// Phone numbers are backed up together with contacts, under the same checkbox.
				if (cpIscheck) {
					List<ContactPhone> contactPhones = contacts.getLuoPhoneList();
					if (contactPhones != null && contactPhones.size() > 0) {
						ContactPhoneDao contactPhoneDao = daoSession.getContactPhoneDao();
						for (ContactPhone contactPhone : contactPhones) {
							QueryBuilder<ContactPhone> qb = contactPhoneDao.queryBuilder();
							qb.where(ContactPhoneDao.Properties.Id.eq(contactPhone.getId()),
									ContactPhoneDao.Properties.PhoneNumber.eq(contactPhone.getPhoneNumber()));
							// 如果不存在，则插入
							if (qb.buildCount().count() <= 0) {
								contactPhoneDao.insert(contactPhone);
							}
						}
					}
				}
				
				if (smsIscheck) {
					List<Sms> smses = SmsAndPhoneAndCall.getSmsInPhone(QituApp.getContext());
					if (smses != null && smses.size() > 0) {
						SmsDao smsDao = daoSession.getSmsDao();
						for (Sms sms : smses) {
							QueryBuilder<Sms> qb = smsDao.queryBuilder();
							qb.where(SmsDao.Properties.Date.eq(sms.getDate()));
							// 如果不存在，则插入
							if (qb.buildCount().count() <= 0) {
								smsDao.insert(sms);
							}
						}
					}
				}
				if (callsIscheck) {
					List<Calls> callses = SmsAndPhoneAndCall.getCallPhone(QituApp.getContext());
					if (callses != null && callses.size() > 0) {
						CallsDao callsDao = daoSession.getCallsDao();
						for (Calls calls : callses) {
							QueryBuilder<Calls> qb = callsDao.queryBuilder(); 
							qb.where(CallsDao.Properties.Date.eq(calls.getDate()));
							// 如果不存在，则插入
							if (qb.buildCount().count() <= 0) {
								callsDao.insert(calls);
							}
						}
					}
				}
				
				// Message 4 updates the note and shows the toast on the handler's thread; the
				// preference write below stores the same name for setLastBackupNote.
				Message msg = new Message();
				msg.what = 4;
				msg.obj = fileName;
				mHandler.sendMessage(msg);

				// 记录备份信息
				SharedPreferences sp = QituApp.getContext().getSharedPreferences("backus",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("content", fileName);
				// commit blocks until the preference is written, and this happens on the worker
				// thread, not the UI thread.
				editor.commit();
			}
		}).start();
	}
	
	// 获得文件名
		private String getFileName() {
			// Builds the name as a prefix followed by a space and the month, day, hour, minute and
			// second, joined without zero padding. Calendar.MONTH counts from 0, hence the +1. For
			// example, 5 March at 09:07:02 gives " 35972.db" after the prefix.
			Calendar calendar = Calendar.getInstance();
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			int hours = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);
			String strTime = " " + month + day + hours + minute + second + ".db";
			
			String name = "";
			// The info key becomes the prefix unless it is empty, in which case the device model
			// from Utils.getModel is used.
			String infoKey = Utils.getInfoKey(QituApp.getContext());
			if ("".equals(infoKey)) {
				name = Utils.getModel(QituApp.getContext()) + strTime;
			} else {
				name = infoKey + strTime;
			}
			return name;

		}
}
