/*
 * Copies one backup database into the device on a worker thread. It opens a DaoSession for the
 * path, pairs each contact with its phones, and then inserts contacts, SMS and call log entries in
 * that order through ContactCallSmsHelper. Each kind is skipped when it has no rows. Message 0 to
 * restoreHandler ends the run.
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
import java.util.Iterator;
import java.util.List;

final class RestoreTask implements Runnable {
	final PhoneDataAdapter adapter;
	private final String path;

	RestoreTask(PhoneDataAdapter paramPhoneDataAdapter, String paramString) {
		this.adapter = paramPhoneDataAdapter;
		path = paramString;
	}

	public final void run() {
		DaoSession localDaoSession = DBMgr.getInstance().getDaoSession(
				adapter.context, this.path);
		List localList1 = localDaoSession.getContactPeopleNewDao()
				.loadAll();
		List localList2 = localDaoSession.getContactPhoneDao()
				.loadAll();
		Log.d("contactPhones", localList2.toString());
		// Grouping scans every phone for every contact, so the work grows as contacts times
		// phones. A contact with no matching phones still gets an empty list.
		List contactPeopleToOneList = new ArrayList();
		Iterator iterator = localList1.iterator();
		while (iterator.hasNext()) {
			final ContactPeopleNew tempContactPeopleNew = (ContactPeopleNew) iterator
					.next();
			List localList3 = new ArrayList();
			ContactPeopleToOne localContactPeopleToOne = new ContactPeopleToOne();
			localContactPeopleToOne.setcNew(tempContactPeopleNew);
			// phones are linked to their contact through the phone type column
			for (int i = 0; i < localList2.size(); i++) {
				ContactPhone localContactPhone = (ContactPhone) localList2
						.get(i);
				if (tempContactPeopleNew.get_id().equals(
						localContactPhone.getPhoneType())) {
					localList3.add(localContactPhone);
				}
			}

			localContactPeopleToOne.setcList(localList3);
			contactPeopleToOneList.add(localContactPeopleToOne);
		}
		// loadLocalContacts runs only when at least one contact exists, and before any contact is
		// inserted.
		if (contactPeopleToOneList.size() > 0) {
			ContactCallSmsHelper.loadLocalContacts(this.adapter.context);
			Iterator localIterator2 = contactPeopleToOneList.iterator();
			while (localIterator2.hasNext())
				ContactCallSmsHelper.insertContact(this.adapter.context,
						(ContactPeopleToOne) localIterator2.next());
		}
		List localList4 = localDaoSession.getSmsDao().loadAll();
		// A null or empty SMS list skips both loadSmsCache and every SMS insert.
		if ((localList4 != null) && (localList4.size() > 0)) {
			ContactCallSmsHelper.loadSmsCache(this.adapter.context);
			if (adapter.defaultSmsPackage == null
					|| !adapter.defaultSmsPackage.equals(Telephony.Sms
							.getDefaultSmsPackage(adapter.context))) {
				Iterator localIterator1 = localList4.iterator();
				while (localIterator1.hasNext()) {
					Sms localSms2 = (Sms) localIterator1.next();
					ContactCallSmsHelper.insertSms(this.adapter.context,
							localSms2);
				}
			} else {
				Iterator localIterator1 = localList4.iterator();
				while (localIterator1.hasNext()) {
					Sms localSms2 = (Sms) localIterator1.next();
					ContactCallSmsHelper.insertSms(this.adapter.context,
							localSms2);
				}
			}
		}
		List localList5 = localDaoSession.getCallsDao().loadAll();
		if ((localList5 != null) && (localList5.size() > 0)) {
			// loadCallLogCache runs once, before the first call log insert, and only when the
			// backup has call entries.
			ContactCallSmsHelper.loadCallLogCache(this.adapter.context);
			Iterator localIterator1 = localList5.iterator();
			while (localIterator1.hasNext()) {
				Calls localCalls = (Calls) localIterator1.next();
				ContactCallSmsHelper.insertCallLog(this.adapter.context,
						localCalls);
			}
		}
		// If anything above throws, this message is never sent, so the dialog stays up and
		// AppContext.restoreState stays 1.
		Message localMessage = new Message();
		localMessage.what = 0;
		adapter.restoreHandler.sendMessage(localMessage);
	}
}
