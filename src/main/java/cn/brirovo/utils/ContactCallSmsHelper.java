/*
 * Reads and writes the device call log, SMS store and contacts through ContentResolver, and copies
 * incoming records into them while skipping ones it already holds. Three static caches hold
 * snapshots for that check: loadCallLogCache and loadSmsCache fill callLogCache and smsCache from
 * getCallLogs and getSmsList, and loadLocalContacts fills contactCache. insertCallLog, insertSms
 * and insertContact compare each incoming record against the matching cache before inserting, and
 * insert without any check when that cache is null. Only insertContact adds what it writes to its
 * cache; clearContactCache sets that cache to null. The instance methods getContactsWithPhones and
 * getContactsWithDetails query through the wrapped Context.
 */
package cn.brirovo.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.util.Log;

import cn.brirovo.db.Calls;
import cn.brirovo.db.ContactPeople;
import cn.brirovo.db.ContactPeopleAll;
import cn.brirovo.db.ContactPeopleNew;
import cn.brirovo.db.ContactPeopleToOne;
import cn.brirovo.db.ContactPhone;
import cn.brirovo.db.Sms;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description 联系人  通话记录  短信的帮助类
 *
 */
public final class ContactCallSmsHelper extends ContextWrapper {

    /**
     * Filled only by loadCallLogCache; it stays null until then, and while null insertCallLog
     * writes every record without a duplicate check.
     */
    private static List callLogCache = null;
    /**
     * Set only by loadSmsCache. getSmsList returns null for an empty store or a SQLiteException,
     * so this can be null even after loading, which turns off the date check in insertSms.
     */
    private static  List smsCache = null;
    /**
     * Starts as an empty list, so insertContact runs its match loop (finding nothing) and appends
     * new contacts even before loadLocalContacts. clearContactCache sets it to null, after which
     * insertContact neither matches nor appends.
     */
    private static List contactCache = new ArrayList();
    /**
     * Wrapping a Context lets the instance methods call getContentResolver directly; the static
     * methods take their Context as a parameter instead.
     */
    public ContactCallSmsHelper(Context context) {
        super(context);
    }

    /**
     * 得到本地通话记录
     * @param context
     * @return
     */
    public static List getCallLogs(Context context) {
        // Never returns null: any exception from the query or the reads is swallowed, and the list
        // built so far, possibly empty, is returned.
        List list = new ArrayList();
        try{
            // The projection fixes the indexes read below: 0 number, 1 cached name, 2 type, 3
            // date, 4 duration, 5 _id, 6 new. Sorting by date descending puts the newest call
            // first.
            Cursor callc = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER,CallLog.Calls.CACHED_NAME,CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION,CallLog.Calls._ID,CallLog.Calls.NEW}, null, null, CallLog.Calls.DATE+" DESC");
            if(callc != null) {
                for(int i=0;i<callc.getCount();i++) {
                    //Call类
                    Calls calls = new Calls();
                    // Rows are visited by absolute position from 0 to getCount() - 1, so the
                    // cursor needs no initial moveToFirst.
                    callc.moveToPosition(i);
                    calls.setId(callc.getInt(5));
                    calls.setNumber(callc.getString(0));
                    calls.setDate(callc.getLong(3));
                    calls.setDuration(callc.getLong(4));
                    calls.setName(callc.getString(1));
                    System.out.println("call.getName():"+calls.getName());
                    calls.setType(callc.getInt(2));
                    calls.setC_new(callc.getInt(6));
                    list.add(calls);
                }
                callc.close();
            }
        }catch(Exception e ){

        }

        return list;
    }

    /**
     * 同步通话记录
     * @param context
     * @param call
     */
    public static void insertCallLog(Context context,Calls call) {
        // A record counts as already present when any cached call has the same date in
        // milliseconds; number, type and duration are not compared. For example, a cached call
        // dated 1700 and an incoming call dated 1700 from a different number means the incoming
        // one is skipped.
        if(callLogCache != null) {
            boolean bool = false;
            for(Iterator iterator = callLogCache.iterator(); iterator.hasNext(); ) {
                Calls tempCall= (Calls)iterator.next();
                // Both dates are unboxed, so a null date on either side throws
                // NullPointerException out of this method.
                if(call.getDate().longValue() == tempCall.getDate().longValue()) {
                    bool = true; //相等
                    break;
                }
            }
            if(!bool) {
                //add  不相等
                ContentValues values = new ContentValues();

                // A null number or name becomes an empty string; date, duration, type and new are
                // put as given.
                values.put(CallLog.Calls.NUMBER, call.getNumber() == null ? "" : call.getNumber());
                values.put(CallLog.Calls.DATE, call.getDate());
                values.put(CallLog.Calls.DURATION, call.getDuration());
                values.put(CallLog.Calls.TYPE,call.getType());
                values.put(CallLog.Calls.NEW,call.getC_new());
                values.put(CallLog.Calls.CACHED_NAME, call.getName() == null ? "" : call.getName());
                ContentResolver cr = context.getContentResolver();
                // The cache is not updated after inserting, so two incoming calls with the same
                // date in one run are both written unless the cache is reloaded between them.
                cr.insert(CallLog.Calls.CONTENT_URI, values);
            }
        } else {
            // With no cache loaded, the same values are inserted unconditionally.
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, call.getNumber() == null ? "" : call.getNumber());
            values.put(CallLog.Calls.DATE, call.getDate());
            values.put(CallLog.Calls.DURATION, call.getDuration());
            values.put(CallLog.Calls.TYPE,call.getType());
            values.put(CallLog.Calls.NEW,call.getC_new());
            values.put(CallLog.Calls.CACHED_NAME, call.getName() == null ? "" : call.getName());
            ContentResolver cr = context.getContentResolver();
            cr.insert(CallLog.Calls.CONTENT_URI, values);
        }
    }

    /**
     * 同步联系人
     * @param context
     * @param contact
     */
    public static void insertContact(Context context,ContactPeopleToOne contact) {
        // A null contact is ignored. cNew is dereferenced without a check, so a contact whose
        // getcNew() is null throws NullPointerException in the match rules or while the batch is
        // built.
        if(contact != null) {
            boolean bool = false;
            ContactPeopleNew cNew = contact.getcNew();
            List cPhones = contact.getcList();
            // A null cache leaves bool false, so the contact is always written.
            if(contactCache != null ) {

                int i=0;
                for(Iterator iterator = contactCache.iterator(); iterator.hasNext(); ) {
                    ContactPeopleAll contactPeopleAll =(ContactPeopleAll)iterator.next();
                    System.out.println("pc传过来的联系人"+contact.toString()+"本地的联系人"+contactPeopleAll.toString()+i);
                    i++;

                    // Four rules count a cached entry as the same contact. Same name and same
                    // first number. Same name, no incoming phones, and a cached entry with no
                    // phone list. Both names null and same first number. Same name with no
                    // incoming phones. The loop does not break, so bool only moves from false to true.
                    if( cPhones != null && cPhones.size() != 0&&contactPeopleAll.getcList() !=null && contactPeopleAll.getcList().size() != 0 && isSameContact(cPhones,contactPeopleAll.getcList()) && cNew.getDisplay_name() != null  && cNew.getDisplay_name().equals(contactPeopleAll.getDisplay_name())) {
                        bool = true;
                        Log.i("aaa","-------111---------");
                    } else if( cPhones != null && cPhones.isEmpty() && contactPeopleAll.getcList() ==null && cNew.getDisplay_name() != null && cNew.getDisplay_name().equals(contactPeopleAll.getDisplay_name())  ) { //用户名相同 号码为空
                        bool = true;
                        Log.i("aaa","-------222---------");
                    } else if(cNew.getDisplay_name() ==null && contactPeopleAll.getDisplay_name()== null && cPhones != null && isSameContact(cPhones,contactPeopleAll.getcList())){ //姓名为空 电话号码相同
                        bool = true;
                        Log.i("aaa","-------333---------");
                    } else if( cNew.getDisplay_name() !=null && (cPhones ==null || cPhones.isEmpty()) && cNew.getDisplay_name().equals(contactPeopleAll.getDisplay_name())) {

                        bool = true; //相等
                    }
                }
            }
            // New-contact path: one batch inserts a raw contact and its data rows, and
            // contactsNews mirrors the name and phones so later calls can match against it.
            if(!bool) {
                //add
                Log.i("aaa","-------4---------");
                System.out.println("sharukaishi===");
                ContactPeopleAll contactsNews = new ContactPeopleAll();

                // Creates a new array of CPO operation objects
                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
                // Creates a contact entry
                ContentProviderOperation.Builder op =
                        ContentProviderOperation.newInsert(
                                ContactsContract.RawContacts.CONTENT_URI
                        )
                                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);
                // This raw contact insert is operation 0 and has no account type or name. Every
                // data row below uses withValueBackReference(..., 0) to take the raw contact id
                // that operation 0 produces, so it must stay first in operationList.
                operationList.add(op.build());

                //姓名
                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.GIVEN_NAME, cNew.getDisplay_name()== null ? "" : cNew.getDisplay_name());
                // The display name is written only as the given name; a null name becomes an empty
                // value.
                operationList.add(op.build());
                // The cached name is an empty string rather than null, so a later incoming contact
                // with a null name will not match this entry by the third rule, which needs both
                // names null.
                contactsNews.setDisplay_name(cNew.getDisplay_name()== null ? "" : cNew.getDisplay_name());

                //号码
                if(cPhones != null) {
                    // Cached phones take every incoming phone, without the isValidPhone filter
                    // that loadLocalContacts applies.
                    List cachedPhones = new ArrayList();
                    for(Iterator iterator2 = cPhones.iterator(); iterator2.hasNext();)
                    {
                        ContactPhone cPhone =(ContactPhone)iterator2.next();
                        // Incoming phones carry the number in getId() and the phone type in
                        // getPhoneNumber(); they are written to NUMBER and TYPE in that order, and
                        // a null number is stored as an empty string.
                        op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                                .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, cPhone.getId()==null?"":cPhone.getId())
                                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, cPhone.getPhoneNumber());
                        operationList.add(op.build());
                        ContactPhone cachedPhone = new ContactPhone();
                        cachedPhone.setPhoneNumber(cPhone.getId());
                        cachedPhone.setPhoneType(cPhone.getPhoneNumber());
                        cachedPhones.add(cachedPhone);
                    }
                    // The cached entry holds the number in phoneNumber and the type in phoneType,
                    // as entries built by loadLocalContacts do.
                    contactsNews.setcList(cachedPhones);
                }
                //email
                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, cNew.getEmail() == null ? "" : cNew.getEmail());
                operationList.add(op.build());



                // Like the email row, the nickname, postal address, IM, company and note rows are
                // each inserted even when the source field is null, holding an empty string then,
                // and each back-references operation 0.
                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Nickname.DATA,cNew.getNickname() == null ? "" : cNew.getNickname());
                operationList.add(op.build());

                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID,0)
                        .withValue(Data.MIMETYPE,StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(StructuredPostal.FORMATTED_ADDRESS, cNew.getAddress() == null ? "" : cNew.getAddress());
                operationList.add(op.build());

                //im
                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
                        .withValue(Im.DATA,cNew.getIm() == null ? "" : cNew.getIm());
                operationList.add(op.build());

                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(Organization.RAW_CONTACT_ID, 0)
                        .withValue(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                        .withValue(Organization.COMPANY,cNew.getCompany() == null ? "" : cNew.getCompany());
                operationList.add(op.build());

                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(Note.RAW_CONTACT_ID, 0)
                        .withValue(Note.MIMETYPE,Note.CONTENT_ITEM_TYPE)
                        .withValue(Note.NOTE,cNew.getNote() == null ? "" : cNew.getNote());
                operationList.add(op.build());


                try {
                    // applyBatch runs the operations in list order; the result array is only
                    // printed.
                    ContentProviderResult result[] = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
                    System.out.println("result===1"+result);
                    // contactsNews is cached only when the batch returns normally and the cache is
                    // non-null. On RemoteException or OperationApplicationException the error is
                    // printed, nothing is cached and the method returns without rethrowing.
                    if(contactCache != null)
                        contactCache.add(contactsNews);
                } catch (RemoteException e) {
                    System.out.println("result===3");
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    System.out.println("result===4");
                    e.printStackTrace();
                }
                System.out.println("sharukaishi==end=");
            }
        }
    }

    /**
     * 同步短信
     * @param context
     * @param sms
     */
    public static void insertSms(Context context,Sms sms) {
        // sms is dereferenced at once, so a null sms throws NullPointerException here.
        System.out.println("cone======"+sms.toString()+","+sms.getAddress()+"========================");
        if(smsCache != null) {
            boolean bool = false;
            for(Iterator iterator = smsCache.iterator(); iterator.hasNext(); ) {
                Sms lcsms = (Sms)iterator.next();
                System.out.println("===smsbool=="+sms.toString());
                // As with calls, a message matches a cached one only by equal date in
                // milliseconds; address and body are not compared, and a null date throws
                // NullPointerException.
                if(sms.getDate().longValue() == lcsms.getDate().longValue()) {
                    bool = true;
                    break;
                }
            }
            if(!bool) {
                System.out.println("===sms=="+sms.toString());
                ContentValues values = new ContentValues();
                // Columns of the SMS content provider are named by raw strings. A null person,
                // address, body or service_center becomes an empty string; read, protocol, status,
                // date and type are put as given.
                values.put("person", sms.getPerson()==null?"":sms.getPerson());
                values.put("address", sms.getAddress()==null?"":sms.getAddress());
                values.put("body", sms.getBody()==null?"":sms.getBody());
                values.put("service_center", sms.getService_center()==null?"":sms.getService_center());
                values.put("read", sms.getRead());
                values.put("protocol", sms.getProtocol());
                values.put("status", sms.getStatus());
                values.put("date", sms.getDate());
                values.put("type", sms.getType());
                // The insert result is ignored and smsCache is not updated, so messages repeating
                // a date within one run are all written.
                Uri uri = Uri.parse("content://sms/");
                ContentResolver cr = context.getContentResolver();
                cr.insert(uri,values);
            }
        } else {
            // With no cache, every message is inserted without a check.
            ContentValues values = new ContentValues();
            values.put("person", sms.getPerson()==null?"":sms.getPerson());
            values.put("address", sms.getAddress()==null?"":sms.getAddress());
            values.put("body", sms.getBody()==null?"":sms.getBody());
            values.put("service_center", sms.getService_center()==null?"":sms.getService_center());
            values.put("read", sms.getRead());
            values.put("protocol", sms.getProtocol());
            values.put("status", sms.getStatus());
            values.put("date", sms.getDate());
            values.put("type", sms.getType());
            Uri uri = Uri.parse("content://sms/");
            ContentResolver cr = context.getContentResolver();
            cr.insert(uri,values);
        }
    }

    /**
     * A number passes only when it is non-null, non-empty and contains no "@"; for example "12345"
     * passes and "a@b" is rejected.
     */
    private static boolean isValidPhone(ContactPhone contactPhone) {
        return contactPhone.getPhoneNumber() != null && !contactPhone.getPhoneNumber().isEmpty() && contactPhone.getPhoneNumber().indexOf("@") == -1;
    }

    /**
     * Only the first element of each list is compared: the id of the first entry in peoples
     * against the phoneNumber of the first entry in compares. With incoming first id "555" and
     * cached first number "555" it returns true whatever follows. It returns false for an empty
     * peoples, a null first element or id, or a null compares; a non-null but empty compares
     * throws IndexOutOfBoundsException.
     */
    private static boolean isSameContact(List peoples,List compares){
        return peoples.size() > 0 && peoples.get(0) !=null && ((ContactPhone)peoples.get(0)).getId() != null && compares != null && ((ContactPhone)peoples.get(0)).getId().equals(((ContactPhone)compares.get(0)).getPhoneNumber());
    }

    /**
     * 得到本地短信
     * @param context
     * @return
     */
    public static List getSmsList(Context context) {
        // Returns null, not an empty list, when the query gives no cursor or no rows, or when a
        // SQLiteException is thrown; otherwise messages come newest first.
        List list = new ArrayList();
        try {
            ContentResolver cr = context.getContentResolver();
            String columnNames[] = {
                            "_id", "address", "person", "body",
                            "date", "type" ,"thread_id","protocol",
                            "read", "status","service_center"};
            Cursor cur = cr.query
                    (Uri.parse("content://sms/"), columnNames, null, null, "date desc");
            // moveToFirst doubles as the emptiness test, so the do-while below always starts on a
            // valid row.
            if(cur == null || !cur.moveToFirst()) {
                if(cur != null)
                    cur.close();
                return null;
            }
            do {
                Sms sms = new Sms();
                // Columns are found by name with getColumnIndex, so their order in columnNames
                // does not matter.
                sms.setId(cur.getInt(cur.getColumnIndex("_id")));
                sms.setPerson(cur.getString(cur.getColumnIndex("person")));
                sms.setAddress(cur.getString(cur.getColumnIndex("address")));
                sms.setBody(cur.getString(cur.getColumnIndex("body")));
                sms.setService_center(cur.getString(cur.getColumnIndex("service_center")));
                sms.setRead(cur.getInt(cur.getColumnIndex("read")));
                sms.setProtocol(cur.getInt(cur.getColumnIndex("protocol")));
                sms.setThread_id(cur.getInt(cur.getColumnIndex("thread_id")));
                sms.setStatus(cur.getInt(cur.getColumnIndex("status")));
                // The date is read as a string and parsed; a null date makes Long.parseLong throw
                // NumberFormatException, which the SQLiteException handler does not catch.
                sms.setDate(Long.parseLong(cur.getString(cur.getColumnIndex("date"))));
                sms.setType(cur.getInt(cur.getColumnIndex("type")));
                list.add(sms);
            }while(cur.moveToNext());
            cur.close();
        } catch(SQLiteException e) {
            return null;
        }
        System.out.println("cone==77");
        return list;
    }

    /**
     * 清除联系人缓存
     */
    public static void clearContactCache()
    {
        // The cache is set to null rather than left empty. Until loadLocalContacts runs again,
        // insertContact skips every match rule and does not record the contacts it writes.
        if(contactCache != null)
        {
            contactCache.clear();
            contactCache = null;
        }
    }

    /**
     * 加载通话记录缓存
     * @param context
     */
    public static void loadCallLogCache(Context context) {
        // getCallLogs never returns null, so after this call insertCallLog always runs its date
        // check, even against an empty list.
        callLogCache = getCallLogs(context);
    }

    /**
     * 加载短信缓存
     * @param context
     */
    public static void loadSmsCache(Context context) {
        // Like the call log cache: the state at load time; null when the phone has no SMS.
        smsCache = getSmsList(context);
    }

    /**
     * 加载手机联系人缓存
     * @param context
     */
    public static void loadLocalContacts(Context context) {
        // The new list is assigned to contactCache only after every contact is read, so the old
        // cache stays in place until then.
        List list = new ArrayList();
        // All contact columns are fetched, sorted by display name with localized collation.
        Cursor phones = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        int contactIdIndex = phones.getColumnIndex(ContactsContract.Contacts._ID);
        int nameIndex = phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        if (phones != null && phones.moveToFirst()) {
            do {
                //contacts
                List telPhones = null;
                ContactPeopleAll contactsNews = new ContactPeopleAll();
                System.out.println("==本地联系人kssss==="+contactsNews.toString());
                String contactIdStr = phones.getString(contactIdIndex);
                String name = phones.getString(nameIndex);
                // Phone rows are queried once per contact, with the contact id concatenated into
                // the selection.
                Cursor phone = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ "=" +contactIdStr , null, null);
                // Contacts without any phone row get their name and a null phone list. Contacts
                // whose phones all fail isValidPhone get their name and an empty list. The null
                // list is what the second match rule in insertContact checks for.
                contactsNews.setDisplay_name(name);
                if (phone != null && phone.moveToFirst()) {
                    telPhones = new ArrayList();
                    do {
                        ContactPhone tempPhone = new ContactPhone();
                        String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String phoneType = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        tempPhone.setPhoneNumber(phoneNumber);
                        tempPhone.setPhoneType(phoneType);
                        // Each kept entry stores the number in phoneNumber and the type in
                        // phoneType, the layout that isSameContact reads on the cached side.
                        if(isValidPhone(tempPhone)) {
                            telPhones.add(tempPhone);
                            System.out.println("bend"+phoneNumber+"==="+phoneType);
                        }
                    } while(phone.moveToNext());
                    contactsNews.setcList(telPhones);
                }
                phone.close();
                list.add(contactsNews);
                System.out.println("==本地联系人结果==="+contactsNews.toString());
            } while(phones.moveToNext());
        }
        phones.close();
        contactCache = list;
    }

    /**
     * Lists contacts whose HAS_PHONE_NUMBER column is "1", each as a ContactPeople with only name
     * and id set; other contacts are read but not added, and count only feeds the log line.
     */
    public static  List getContactList(Context context)
    {
        List contactlist = new ArrayList();
        Cursor cur = context.getContentResolver().query (ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cur != null)
        {
            int count = 0;
            while (cur.moveToNext()) {
                String hasPhone  = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                ContactPeople contact = new ContactPeople();
                // hasPhone is compared as the string "1"; a null value would throw
                // NullPointerException.
                if (hasPhone.equals("1"))
                {
                    //get name
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    //get contact id
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    contact.setDisplay_name(name);
                    contact.setId(id);
                    contactlist.add(contact);
                }

                System.out.println("GetContactList#### count " + count);
                count ++;
            }
            cur.close();
        }

        return contactlist;
    }



    /**
     * 获取所有联系人 以及其电话号码
     * @return
     */
    public final List getContactsWithPhones() {
        // Returns one flat list of phones across all contacts, not grouped per contact; it is
        // null, not empty, when the contacts query gives no cursor or no rows.
        List phones = new ArrayList();
        Cursor phones2 = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if(phones2 != null && phones2.moveToFirst()) {
            do {
                String contactId = phones2.getString(phones2.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phones3 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                        + "=" + contactId, null, null);
                if(phones3 != null && phones3.moveToFirst()) {
                    do {
                        ContactPhone phone = new ContactPhone();
                        // Here the id holds the contact's _id, unlike the phones insertContact
                        // receives, whose id holds the number.
                        phone.setId(contactId);
                        String phoneNumber = phones3.getString(phones3.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String phoneType = phones3.getString(phones3.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        System.out.println("phonecurse"+phoneNumber);

                        phone.setPhoneNumber(phoneNumber);
                        phone.setPhoneType(phoneType);
                        // Numbers failing isValidPhone are dropped, so a contact may contribute no
                        // entries.
                        if(isValidPhone(phone)) {
                            phones.add(phone);
                            System.out.println("==号码集合"+phone.toString());
                        }
                    } while(phones3.moveToNext());
                }
                phones3.close();
            } while(phones2.moveToNext());
            phones2.close();
        } else {
            if(phones2 != null)
                phones2.close();
            phones = null;
        }
        return phones;
    }

    /**
     * 获取所有联系人 以及其他所有信息
     * @return
     */
    public final List getContactsWithDetails(){
        // Builds one ContactPeopleNew per contact, running six further queries per contact for
        // email, nickname, postal address, IM, company and note. Where a contact has several rows
        // of one kind, the setter runs once per row, so the last row read is the one kept. Returns
        // an empty list, not null, when there are no contacts.
        List cnewList = new ArrayList();
        System.out.println("getLuoContactList start");
        Cursor person = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if(person != null && person.moveToFirst()) {
            do {
                ContactPeopleNew cNew = new ContactPeopleNew();
                String contactId = person.getString(person.getColumnIndex(ContactsContract.Contacts._ID));
                cNew.set_id(contactId);
                //姓名
                String name = person.getString(person.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // A null display name is stored as an empty string; fields with no matching rows
                // are never set here.
                cNew.setDisplay_name(name==null?"":name);
                System.out.println("联系人备份===="+name+"==="+contactId);
                //email
                Cursor cur = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactId, null, null);
                if(cur != null && cur.moveToFirst()) {
                    do {
                        String email = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        // For example, a contact with two email rows ends up with the second one
                        // read.
                        cNew.setEmail(email==null?"":email);
                    } while (cur.moveToNext());
                }
                cur.close();
                //nickname
                Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        new String[] { Data._ID,ContactsContract.CommonDataKinds.Nickname.DATA },
                        Data.CONTACT_ID + " = " + contactId + " AND "+ Data.MIMETYPE + "='"
                                + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "'",
                        null, null);
                // The Data table holds every kind of row for the contact, so the MIME type in the
                // selection keeps only nickname rows.
                if(cursor != null && cursor.moveToFirst()) {
                    do {
                        String nickName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.DATA));
                        Log.i("nickname_", nickName);
                        cNew.setNickname(nickName==null?"":nickName);
                    }while(cursor.moveToNext());
                }
                cursor.close();

                //地址
                Cursor addr = getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + contactId, null, null);
                if(addr != null && addr.moveToFirst()) {
                    do {
                        String formatted = addr.getString(addr.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                        cNew.setAddress(formatted==null?"":formatted);
                    } while(addr.moveToNext());
                }
                addr.close();

                //IM
                Cursor ims = getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[] { Data._ID, Im.PROTOCOL, Im.DATA },
                        Data.CONTACT_ID + "=" + contactId + " AND "
                                + Data.MIMETYPE + "='"
                                + Im.CONTENT_ITEM_TYPE + "'", null, null);
                if(ims != null && ims.moveToFirst()) {
                    String imName;
                    do {
                        imName = ims.getString(ims.getColumnIndex(Im.DATA));
                        cNew.setIm(imName==null?"":imName);
                    } while(ims.moveToNext());
                    // Only the last IM value read is printed.
                    System.out.println("==ims"+imName);
                }
                ims.close();

                //company
                Cursor orgWhere = getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[] { Data._ID, Organization.COMPANY,
                                Organization.TITLE },
                        Data.CONTACT_ID + "=" + contactId + " AND "
                                + Data.MIMETYPE + "='"
                                + Organization.CONTENT_ITEM_TYPE + "'", null, null);
                // TITLE is fetched by the projection, but only COMPANY is read.
                if(orgWhere != null && orgWhere.moveToFirst()) {
                    do {
                        String company = orgWhere.getString(orgWhere.getColumnIndex(Organization.COMPANY));
                        cNew.setCompany(company==null?"":company);
                    } while(orgWhere.moveToNext());
                }
                orgWhere.close();

                //remark
                Cursor noteWhere = getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[] { Data._ID, Note.NOTE },
                        Data.CONTACT_ID + "=" + contactId + " AND "
                                + Data.MIMETYPE + "='" + Note.CONTENT_ITEM_TYPE
                                + "'", null, null);
                if(noteWhere != null && noteWhere.moveToFirst()) {
                    do{
                        String note = noteWhere.getString(noteWhere.getColumnIndex(Note.NOTE));
                        cNew.setNote(note==null?"":note);
                    }while(noteWhere.moveToNext());
                }
                noteWhere.close();
                System.out.println("ContactList count " + cNew.toString());
                cnewList.add(cNew);
            }while(person.moveToNext());
            person.close();
        }
        System.out.println("getLuoContactList end");
        return cnewList;
    }
}
