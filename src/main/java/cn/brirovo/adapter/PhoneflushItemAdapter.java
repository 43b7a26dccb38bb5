/*
 * Lists backup files and restores one of them into the phone's contacts, SMS and call log. Each
 * row opens that file's database session, counts its contacts, messages and calls, and shows the
 * totals with the file's time. A row's button starts a restore only while AppContext.TG_BACK is 0.
 * On API 19 and up, the app first asks to become the default SMS app, and the owning activity
 * later reads the file name back through getPendingFile(); below API 19 the restore starts at
 * once. A worker thread copies the data and posts to a Handler, which resets the flag, hands the
 * SMS role back, opens BackupsOkActivity and finishes the list activity.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.AppContext;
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
import cn.brirovo.ui.activity.BackupsOkActivity;
import cn.brirovo.ui.activity.BackupsPhoneDataActivity;
import cn.brirovo.utils.SmsAndPhoneAndCall;
import cn.brirovo.view.ToolsDialog;
import cn.brirovo.view.WaitingDialog;

import com.qitu.market.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the owning activity as its callback, so the activity can ask which file is
 * waiting for the SMS-role result.
 */
public class PhoneflushItemAdapter extends BaseAdapter implements BackupsPhoneDataActivity.BackUpsXXCallBack {
    private WaitingDialog loadDialog = null;
    private ToolsDialog toolsDialog = null;
    private Context ccContext = null;
    /**
     * Default SMS app at construction time; on API 19+ restoreSMS() hands the role back to it
     * after the restore.
     */
    private String myPackageName = null;
    private List<PhoneDataInfo> mList = null;
    private ListViewHolder mViewHolder;
    private BackupsPhoneDataActivity outsideAct;

    /**
     * Row counts as text, copied from the clicked row's views so the finish screen shows that
     * row's numbers.
     */
    private CharSequence restoreCpNo;
    private CharSequence restoreMsNo;
    private CharSequence restoreCaNo;

    /**
     * Overwritten by every row that is bound, so they hold the last bound row's counts, not the
     * clicked row's; the click handler reads the text views instead.
     */
    private long count;
    private long count2;
    private long count3;

    /**
     * The context must be a BackupsPhoneDataActivity, or the cast throws ClassCastException.
     */
    public PhoneflushItemAdapter(Context context, List<PhoneDataInfo> list) {
        super();
        ccContext = context;
        loadDialog = new WaitingDialog(context);
        if (Build.VERSION.SDK_INT >= 19) {
            myPackageName = Telephony.Sms.getDefaultSmsPackage(context);
        }
        mList = list;
        outsideAct = ((BackupsPhoneDataActivity) ccContext);
        outsideAct.setmCallBacks(this);
    }

    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        System.out.println("===position" + position);

        LayoutInflater inflater = LayoutInflater.from(ccContext);

        ListViewHolder viewHolder = null;
        // A recycled row already carries its holder as a tag, so views are looked up only once per
        // inflated row.
        if (view == null) {
            view = inflater.inflate(R.layout.backups_phoneitem, null);
            viewHolder = newViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ListViewHolder) view.getTag();
        }

        final PhoneDataInfo phInfo = (PhoneDataInfo) getItem(position);

        setViewData(viewHolder, phInfo);

        return view;
    }

    private ListViewHolder newViewHolder(View parentView) {
        ListViewHolder viewHolder = new ListViewHolder();

        viewHolder.tv_cp_number = (TextView) parentView
                .findViewById(R.id.tv_cp_number);
        viewHolder.tv_sms_number = (TextView) parentView
                .findViewById(R.id.tv_sms_number);
        viewHolder.tv_calls_number = (TextView) parentView
                .findViewById(R.id.tv_calls_number);
        viewHolder.time = (TextView) parentView
                .findViewById(R.id.tv_back_time);
        viewHolder.rec_btn = (Button) parentView.findViewById(R.id.btn_backups);
        return viewHolder;
    }

    /**
     * Runs on every bind, so each scroll opens the row's database and runs three count queries on
     * the calling thread.
     */
    private void setViewData(final ListViewHolder viewHolder, final PhoneDataInfo phInfo) {
        if (null == phInfo || null == viewHolder) {
            return;
        }

        String strTime = phInfo.getUpdateTime();
        viewHolder.time.setText(strTime);

        System.out.println("======phInfophInfo==" + phInfo.getFileName());

        DaoSession daoSession = DBMgr.getInstance().getDaoSession(ccContext, phInfo.getFileName());
        ContactPeopleNewDao cNewDao = daoSession.getContactPeopleNewDao();
        SmsDao smsDao = daoSession.getSmsDao();
        CallsDao callsDao = daoSession.getCallsDao();

        count = cNewDao.count();
        count2 = smsDao.count();
        count3 = callsDao.count();

        viewHolder.tv_cp_number.setText(count + "");
        viewHolder.tv_sms_number.setText(count2 + "");
        viewHolder.tv_calls_number.setText(count3 + "");

        System.out.println("count==" + count + "count2==" + count2 + "count3==" + count3);
        // The session is cleared right after counting, so each row and each restore opens its own
        // session by file name.
        DBMgr.getInstance().clear();

        viewHolder.rec_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TG_BACK is a static flag shared through AppContext, so only one restore can run
                // at a time, even across adapter instances. It goes back to 0 only in the handler
                // once the worker thread ends.
                if (AppContext.TG_BACK == 0) {
                    mViewHolder = viewHolder;
                    restoreCpNo = viewHolder.tv_cp_number.getText();
                    restoreMsNo = viewHolder.tv_sms_number.getText();
                    restoreCaNo = viewHolder.tv_calls_number.getText();
                    executeRecovery(phInfo.getFileName());
                    AppContext.TG_BACK = 1;
                }

                // TG_BACK has just been set to 1 above, so this toast also appears on the click
                // that starts the restore, not only on later clicks.
                if (AppContext.TG_BACK == 1) {
                    Toast.makeText(ccContext, "请稍后,数据正在后台努力还原中...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The waiting dialog stays up until the handler dismisses it after the worker thread posts its
     * message.
     */
    private void executeRecovery(String fileName) {
        if (loadDialog != null)
            loadDialog.show();

        setDefaultSms(fileName);
    }

    /**
     * Runs off the UI thread; all writes go through SmsAndPhoneAndCall with the context, and the
     * UI is touched only through the handler message at the end.
     */
    public void startBackData(final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DaoSession daoSession = DBMgr.getInstance().getDaoSession(ccContext, fileName);
                ContactPeopleNewDao cNewDao = daoSession.getContactPeopleNewDao();
                List<ContactPeopleNew> contactPeopleNews = cNewDao.loadAll();

                ContactPhoneDao cPhoneDao = daoSession.getContactPhoneDao();
                List<ContactPhone> contactPhones = cPhoneDao.loadAll();
                Log.d("contactPhones", contactPhones.toString());

                // Builds one ContactPeopleToOne per stored contact, pairing it with its phone rows
                // in a nested scan. For example, 3 contacts and 10 phones mean 30 comparisons.
                List<ContactPeopleToOne> cToOnes = new ArrayList<>();
                for (ContactPeopleNew cPeopleNew : contactPeopleNews) {
                    List<ContactPhone> cPhoneList = new ArrayList<>();
                    ContactPeopleToOne cOne = new ContactPeopleToOne();
                    cOne.setcNew(cPeopleNew);
                    for (int i = 0; i < contactPhones.size(); i++) {
                        // A phone row belongs to a contact when its getPhoneType() value equals
                        // the contact's _id; a phone that matches no contact is not inserted.
                        if (cPeopleNew.get_id().equals(contactPhones.get(i).getPhoneType())) {
                            cPhoneList.add(contactPhones.get(i));
                        }
                    }
                    cOne.setcList(cPhoneList);
                    cToOnes.add(cOne);
                }
                // isDataSelectContackPeoples runs once before the inserts, and only when the
                // backup holds at least one contact; the SMS and call sections below follow the
                // same order.
                if (cToOnes != null && cToOnes.size() > 0) {
                    SmsAndPhoneAndCall.isDataSelectContackPeoples(ccContext);
                    for (ContactPeopleToOne contactPeopleNew : cToOnes) {
                        SmsAndPhoneAndCall.insertContackPeoples(ccContext, contactPeopleNew);
                    }
                }

                SmsDao smsDao = daoSession.getSmsDao();
                List<Sms> smses = smsDao.loadAll();

                if (smses != null && smses.size() > 0) {
                    SmsAndPhoneAndCall.isDataSelectSms(ccContext);
                    // myPackageName stays null below API 19
                    if (myPackageName == null || !myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(ccContext))) {
                        for (Sms sms : smses) {
                            SmsAndPhoneAndCall.insertSms(ccContext, sms);
                        }
                    } else {
                        for (Sms sms : smses) {
                            SmsAndPhoneAndCall.insertSms(ccContext, sms);
                        }
                    }
                }

                CallsDao callsDao = daoSession.getCallsDao();
                List<Calls> callses = callsDao.loadAll();

                if (callses != null && callses.size() > 0) {
                    SmsAndPhoneAndCall.isDataSelectCalls(ccContext);
                    for (Calls call : callses) {
                        SmsAndPhoneAndCall.insertCall(ccContext, call);
                    }
                }

                // what is 0, but the handler does not check what, so any message sent to it ends
                // the restore.
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public void restoreSMS() {
        // Hands the default SMS role back to the app saved at construction unless it already holds it.
        if (myPackageName != null && !myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(ccContext))) {
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, myPackageName);

            System.out.println("======myPackageName2======" + myPackageName);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ccContext.startActivity(intent);
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter, so
     * handleMessage runs there rather than on the worker thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (loadDialog != null)
                loadDialog.dismiss();
            // Resetting the flag before leaving lets a later restore start.
            AppContext.TG_BACK = 0;
            Toast.makeText(ccContext, "恢复完成", Toast.LENGTH_SHORT).show();

            // restoreSMS does nothing when myPackageName is null, including when the default SMS
            // package was unknown at construction.
            if (Build.VERSION.SDK_INT >= 19) {
                restoreSMS();
            }

            Intent intent = new Intent(ccContext, BackupsOkActivity.class);
            // The counts were copied from the text views of the row when its button was clicked.
            intent.putExtra("cp_no", restoreCpNo);
            intent.putExtra("ms_no", restoreMsNo);
            intent.putExtra("ca_no", restoreCaNo);
            ccContext.startActivity(intent);

            ((BackupsPhoneDataActivity) ccContext).finish();
        }
    };

    public void setDefaultSms(String fileName) {
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19+ the app first asks to become the default SMS app. The file name is kept
            // in currentFileName, which getPendingFile() returns to the activity, and this branch does not
            // call startBackData itself.
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, ccContext.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            outsideAct.startActivityForResult(intent, BackupsPhoneDataActivity.REQUEST_DEFAULT_SMS);
            currentFileName = fileName;
        } else {
            // Below API 19 there is no default-SMS switch, so the copy starts at once.
            startBackData(fileName);
        }
    }

    /**
     * Stays empty until a restore is requested on API 19 or higher.
     */
    private String currentFileName = "";

    @Override
    public String getPendingFile() {
        return currentFileName;
    }

    /**
     * Holds one row's views. rec_btn is package-private while the text views are public.
     */
    public static class ListViewHolder {
        Button rec_btn;
        public TextView tv_cp_number;
        public TextView tv_calls_number;
        public TextView tv_sms_number;
        public TextView time;
    }
}
