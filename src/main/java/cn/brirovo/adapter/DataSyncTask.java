/*
 * Reads every contact, phone, SMS and call row from the DaoSession named by dbName and passes them
 * to ContactCallSmsHelper's insert methods. Contacts are first paired with their phone rows.
 * Before each kind is inserted, the matching helper cache is loaded. When all inserts are done the
 * task sends what 0 to the adapter's handler, which handles it on that handler's own thread.
 */
package cn.brirovo.adapter;

import android.os.Message;
import android.provider.Telephony;
import android.util.Log;

import cn.brirovo.db.Calls;
import cn.brirovo.db.ContactPeopleNew;
import cn.brirovo.db.ContactPeopleToOne;
import cn.brirovo.db.ContactPhone;
import cn.brirovo.db.DBMgr;
import cn.brirovo.db.DaoSession;
import cn.brirovo.db.Sms;
import cn.brirovo.utils.ContactCallSmsHelper;

import java.util.ArrayList;
import java.util.List;

final class DataSyncTask implements Runnable {
    final BackupsAdapter adapter;
    private final String dbName;

    DataSyncTask(BackupsAdapter adapter, String dbName) {
        this.adapter = adapter;
        this.dbName = dbName;
    }

    @Override
    public void run() {
        List<ContactPeopleNew> list;
        DaoSession daos = DBMgr.getInstance().getDaoSession(adapter.context, dbName);
        list = daos.getContactPeopleNewDao().loadAll();
        List<ContactPhone> cps = daos.getContactPhoneDao().loadAll();
        List<ContactPeopleToOne> newList = new ArrayList<ContactPeopleToOne>();

        Log.d("contactPhones", cps.toString());
        // Phones are grouped by matching getPhoneType() against the contact's get_id(); e.g. a
        // contact with id 7 collects every phone whose getPhoneType() equals 7. A contact with no
        // match still gets an empty list and is inserted. The scan costs contacts times phones
        // comparisons.
        for (ContactPeopleNew c : list) {
            List<ContactPhone> ccc = new ArrayList<ContactPhone>();
            ContactPeopleToOne cto = new ContactPeopleToOne();
            cto.setcNew(c);
            for (int i = 0; i < cps.size(); i++) {
                if (c.get_id().equals(cps.get(i).getPhoneType())) {
                    ccc.add(cps.get(i));
                }
            }
            cto.setcList(ccc);
            newList.add(cto);
        }
        // The contacts cache is loaded once, and only when there is at least one contact to
        // insert.
        if (newList.size() > 0) {
            ContactCallSmsHelper.loadLocalContacts(adapter.context);
            for (ContactPeopleToOne etp : newList) {
                ContactCallSmsHelper.insertContact(adapter.context, etp);
            }
        }
        List<Sms> mmSms = daos.getSmsDao().loadAll();
        if (mmSms != null && mmSms.size() > 0) {
            ContactCallSmsHelper.loadSmsCache(adapter.context);
            if (!adapter.defaultSmsPackage.equals(Telephony.Sms.getDefaultSmsPackage(adapter.context))) {
                for (Sms mmsMessage : mmSms) {
                    ContactCallSmsHelper.insertSms(adapter.context, mmsMessage);
                }
            } else {
                for (Sms mmsMessage : mmSms) {
                    ContactCallSmsHelper.insertSms(adapter.context, mmsMessage);
                }
            }
        }
        List<Calls> calls = daos.getCallsDao().loadAll();
        if (calls != null && calls.size() > 0) {
            ContactCallSmsHelper.loadCallLogCache(adapter.context);
            for (Calls callsRecord : calls) {
                ContactCallSmsHelper.insertCallLog(adapter.context, callsRecord);
            }
        }
        // Sent on every normal completion, even when every table was empty; an exception thrown
        // earlier skips it.
        Message m = new Message();
        m.what = 0;
        adapter.handler.sendMessage(m);
    }

}
