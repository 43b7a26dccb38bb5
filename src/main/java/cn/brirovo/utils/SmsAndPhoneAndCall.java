/*
 * Reads and writes the device's call log, SMS store and contacts through ContentResolver queries
 * against the platform providers. The static readers turn provider rows into Calls, Sms and
 * ContactPeopleAll objects. The isDataSelect methods keep those results in static fields.
 * insertCall, insertSms and insertContackPeoples check those fields to skip records that already
 * exist, so the cache should be loaded before inserting; when a cache field is null, inserts run
 * without any check. The instance methods use the wrapped Context to collect phone numbers and
 * full contact details, and changeDefaultSms asks the user to make this app the default SMS app,
 * which Android 4.4 and later require before SMS writes take effect.
 */
package cn.brirovo.utils;

import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.Telephony;
import android.util.Log;

import cn.brirovo.db.Calls;
import cn.brirovo.db.ContactPeople;
import cn.brirovo.db.ContactPeopleAll;
import cn.brirovo.db.ContactPeopleNew;
import cn.brirovo.db.ContactPeopleToOne;
import cn.brirovo.db.ContactPhone;
import cn.brirovo.db.Sms;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ContextWrapper so the instance methods can call getContentResolver on the wrapped
 * context, while the static methods need a Context passed in.
 */
public class SmsAndPhoneAndCall extends ContextWrapper {

    /**
     * Snapshot of the call log set by isDataSelectCalls. While it is null, insertCall inserts
     * every call without looking for duplicates.
     */
    private static List<Calls> callses = null;
    /**
     * Snapshot of SMS rows set by isDataSelectSms. It can still be null after loading, because
     * getSmsInPhone returns null when there are no messages, no cursor or a SQLite error;
     * insertSms then inserts without checking.
     */
    private static List<Sms> smses = null;
    /**
     * Starts as an empty list, so before any load insertContackPeoples only matches against
     * contacts it inserted itself in this process. isDataSelectContackPeoples replaces it with a
     * fresh read, and clear() sets it to null; after that, contacts are still inserted but are
     * neither checked nor recorded.
     */
    private static List<ContactPeopleAll> contackPeoples = new ArrayList<ContactPeopleAll>();

    /**
     * 获取默认短信应用权限，4.4以后短信读取权限改了只能获取默认短信应用
     *
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void changeDefaultSms(Context context) {
        //判读版本是否在4.4以上
        if (Build.VERSION.SDK_INT >= 19) {  //KITKAT为4.4版本对应系数
            //获取默认的包名
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
            //与当前App的包名比较
            if (!context.getPackageName().equals(defaultSmsPackageName)) {
                //更改默认的短信应用
                Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                // The extra names this package as the one to become default, and starting the
                // intent shows the system prompt. The user's answer is not awaited, so the app may
                // still not be the default when this method returns.
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                        context.getPackageName());
                // Only reached when another package is the default, so calling this again while
                // the app is already default does nothing.
                context.startActivity(intent);
            }
        }
    }

    /**
     * The base context supplies getContentResolver for getLuoPhoneList and getLuoContactList.
     */
    public SmsAndPhoneAndCall(Context base) {
        super(base);
    }

    /**
     * 读取本地的通话记录
     *
     * @param context
     * @return
     */
    public static List<Calls> getCallPhone(Context context) {
        // Cursor is declared outside the try so the finally block can close it even when the query
        // or a row read throws.
        Cursor cursor = null;
        List<Calls> callsList = new ArrayList<Calls>();
        Calls call = null;
        try {
            Uri uri = android.provider.CallLog.Calls.CONTENT_URI;
            // Values are read below by position, so this order is a contract: 0 number, 1 cached
            // name, 2 type, 3 date, 4 duration, 5 _ID, 6 new. For example, getInt(5) yields the
            // row id. Reordering this array without changing the getters would put values in the
            // wrong fields.
            String[] projection = {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls._ID, CallLog.Calls.NEW};
            ContentResolver resolver = context.getContentResolver();
            // Newest calls come first, matching the order of getSmsInPhone.
            String sortOrder = "date DESC";
            cursor = resolver.query(uri, projection, null, null, sortOrder);
            if (null != cursor) {
                // Each row is visited by absolute position from 0 to getCount()-1, so rows are
                // added to the list in cursor order.
                for (int i = 0; i < cursor.getCount(); i++) {
                    call = new Calls();
                    cursor.moveToPosition(i);
                    call.setId(cursor.getInt(5));
                    call.setNumber(cursor.getString(0));
                    call.setDate(cursor.getLong(3));
                    call.setDuration(cursor.getLong(4));
                    call.setName(cursor.getString(1));
                    // Debug print of the cached name, which may be null for numbers not in the
                    // contacts.
                    System.out.println("call.getName():" + call.getName());
                    call.setType(cursor.getInt(2));
                    call.setC_new(cursor.getInt(6));
                    callsList.add(call);
                }
            }
        } catch (Exception e) {
        } finally {
            // The empty catch above swallows any exception from the query or row reads, such as a
            // SecurityException when call log permission is missing. The caller then gets whatever
            // rows were read so far, possibly none, and the cursor is still closed here.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Never null: failure or an empty log both give an empty list, unlike getSmsInPhone.
        return callsList;
    }

    /**
     * 插入通话记录
     *
     * @param context
     * @param call
     */
    public static void insertCall(Context context, Calls call) {
        // Duplicate detection relies only on the cached snapshot loaded by isDataSelectCalls.
        // Calls inserted here are not added to callses, so a repeated call in the same session is
        // inserted again.
        if (null != callses) {
            boolean bool = false;
            for (Calls callse : callses) {
                // Calls match only by timestamp, and the number is not compared. Two different
                // calls both dated 1000 ms count as the same, so the second is skipped.
                // longValue() compares the values rather than the boxed Long references, and both
                // dates must be non-null.
                if (call.getDate().longValue() == callse.getDate().longValue()) {
                    bool = true;
                    break;
                }
            }
            // Reached only when no cached call has the same date.
            if (!bool) {
                ContentValues values = new ContentValues();
                // Null number and cached name are stored as empty strings. Date, duration, type
                // and new are written as given, and the row id is left for the provider to assign.
                values.put(CallLog.Calls.NUMBER, call.getNumber() == null ? "" : call.getNumber());
                values.put(CallLog.Calls.DATE, call.getDate());
                values.put(CallLog.Calls.DURATION, call.getDuration());
                values.put(CallLog.Calls.TYPE, call.getType());
                values.put(CallLog.Calls.NEW, call.getC_new());
                values.put(CallLog.Calls.CACHED_NAME, call.getName() == null ? "" : call.getName());
                // Writing to the call log needs the call log write permission on the calling app.
                context.getContentResolver().insert(android.provider.CallLog.Calls.CONTENT_URI, values);
            }
        } else {
            // No snapshot loaded: the same values as above are inserted with no duplicate check.
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, call.getNumber() == null ? "" : call.getNumber());
            values.put(CallLog.Calls.DATE, call.getDate());
            values.put(CallLog.Calls.DURATION, call.getDuration());
            values.put(CallLog.Calls.TYPE, call.getType());
            values.put(CallLog.Calls.NEW, call.getC_new());
            values.put(CallLog.Calls.CACHED_NAME, call.getName() == null ? "" : call.getName());
            context.getContentResolver().insert(android.provider.CallLog.Calls.CONTENT_URI, values);
        }
    }

    /**
     * 读取本地的所有短信
     *
     * @param context
     * @return
     */
    public static List<Sms> getSmsInPhone(Context context) {
        // The root sms URI covers every box (inbox, sent, drafts and others) in one query.
        final String SMS_URI_ALL = "content://sms/";
        final String ADDRESS = "address";
        final String PERSON = "person";
        final String DATE = "date";
        final String READ = "read";
        final String STATUS = "status";
        final String TYPE = "type";
        final String BODY = "body";
        List<Sms> smsList = new ArrayList<Sms>();
        try {
            ContentResolver cr = context.getContentResolver();
            // Unlike getCallPhone, columns here are looked up by name with getColumnIndex, so the
            // order of this projection does not matter.
            String[] projection = new String[]{"_id", ADDRESS, PERSON, BODY, DATE, TYPE, "thread_id", "protocol", READ, STATUS, "service_center"};
            Uri uri = Uri.parse(SMS_URI_ALL);
            // Sorted newest first by the provider's date column.
            Cursor cur = cr.query(uri, projection, null, null, "date desc");
            Sms sms = null;
            if (null != cur) {
                // moveToFirst returns false for an empty result, which is handled in the else
                // branch below.
                if (cur.moveToFirst()) {
                    do {
                        sms = new Sms();
                        sms.setId(cur.getInt(cur.getColumnIndex("_id")));
                        sms.setPerson(cur.getString(cur.getColumnIndex(PERSON)));
                        sms.setAddress(cur.getString(cur.getColumnIndex(ADDRESS)));
                        sms.setBody(cur.getString(cur.getColumnIndex(BODY)));
                        sms.setService_center(cur.getString(cur.getColumnIndex("service_center")));
                        sms.setRead(cur.getInt(cur.getColumnIndex(READ)));
                        sms.setProtocol(cur.getInt(cur.getColumnIndex("protocol")));
                        sms.setThread_id(cur.getInt(cur.getColumnIndex("thread_id")));
                        sms.setStatus(cur.getInt(cur.getColumnIndex(STATUS)));
                        // The date is read as text and parsed to a long millisecond value, and
                        // that value is what insertSms uses to spot duplicates.
                        sms.setDate(Long.parseLong(cur.getString(cur.getColumnIndex(DATE))));
                        sms.setType(cur.getInt(cur.getColumnIndex(TYPE)));
                        smsList.add(sms);
                    } while (cur.moveToNext());
                    // Closed only on this path and the empty-result path below.
                    cur.close();
                } else {
                    cur.close();
                    // An empty SMS store gives null rather than an empty list, so callers must
                    // check for null. isDataSelectSms then leaves smses null, which turns off
                    // duplicate checks.
                    return null;
                }
            } else {
                // A null cursor, for example when the provider is unavailable, also gives null.
                return null;
            }
        } catch (SQLiteException ex) {
            // Only SQLiteException is caught here, and it too gives null.
            return null;
        }
        System.out.println("cone==77");
        // Reached only when at least one message was read.
        return smsList;
    }

    /**
     * Deletes every message under the sms root URI because no selection is given. On Android 4.4
     * and later the provider applies writes only from the default SMS app, so changeDefaultSms
     * must have succeeded first.
     */
    public static void deleteSms(Context context) {
        context.getContentResolver().delete(Uri.parse("content://sms/"), null, null);
    }

    /**
     * 插入短信记录
     *
     * @param context
     * @param sms
     */
    public static void insertSms(Context context, Sms sms) {
        // Debug trace of the incoming message.
        System.out.println("cone======" + sms.toString() + "," + sms.getAddress() + "========================");

        // Same scheme as insertCall: it checks only the snapshot from isDataSelectSms, and
        // messages inserted here are not added to it.
        if (null != smses) {
            boolean bool = false;
            for (Sms smss : smses) {
                System.out.println("===smsbool==" + sms.toString());
                // A message counts as already present when any cached message has the same
                // millisecond date, whatever its address or body.
                if (sms.getDate().longValue() == smss.getDate().longValue()) {
                    bool = true;
                    break;
                }
            }
            if (!bool) {
                System.out.println("===sms==" + sms.toString());
                ContentValues values = new ContentValues();
                // Null text fields become empty strings. _id and thread_id are not written, so the
                // provider assigns them.
                values.put("person", sms.getPerson() == null ? "" : sms.getPerson());
                values.put("address", sms.getAddress() == null ? "" : sms.getAddress());
                values.put("body", sms.getBody() == null ? "" : sms.getBody());
                values.put("service_center", sms.getService_center() == null ? "" : sms.getService_center());
                values.put("read", sms.getRead());
                values.put("protocol", sms.getProtocol());
                values.put("status", sms.getStatus());
                values.put("date", sms.getDate());
                values.put("type", sms.getType());
                // Takes effect only while this app is the default SMS app on Android 4.4 and
                // later.
                context.getContentResolver().insert(Uri.parse("content://sms/"), values);

            }
        } else {
            // No snapshot, or none could be read: the message is inserted unconditionally with the
            // same values.
            ContentValues values = new ContentValues();
            values.put("person", sms.getPerson() == null ? "" : sms.getPerson());
            values.put("address", sms.getAddress() == null ? "" : sms.getAddress());
            values.put("body", sms.getBody() == null ? "" : sms.getBody());
            values.put("service_center", sms.getService_center() == null ? "" : sms.getService_center());
            values.put("read", sms.getRead());
            values.put("protocol", sms.getProtocol());
            values.put("status", sms.getStatus());
            values.put("date", sms.getDate());
            values.put("type", sms.getType());
            context.getContentResolver().insert(Uri.parse("content://sms/"), values);
        }
    }

    /**
     * 插入通讯录
     * 同步多个号码到通讯录
     * @param context
     * @param contackPeopleToOne
     */
    public static void insertContackPeoples(Context context, ContactPeopleToOne contackPeopleToOne) {
        // A null argument is ignored with no effect. The name part from getcNew is used below
        // without a null check, so it must be present.
        if (contackPeopleToOne != null) {
            ContactPeopleNew contactPeopleNew = contackPeopleToOne.getcNew();
            List<ContactPhone> contactPhones = contackPeopleToOne.getcList();
            // Set to true when any cached contact matches one of the four rules below. The loop
            // does not stop at the first match.
            boolean bool = false;
            //判读联系人是否存在
            if (contackPeoples != null) {
                // Counter used only in the debug print.
                int connn = 0;
                for (ContactPeopleAll cp : contackPeoples) {
                    System.out.println("pc传过来的联系人" + contackPeopleToOne.toString() + "本地的联系人" + cp.toString() + connn++);
                    // Rule 1: both sides have phones, hasSame finds the first incoming number
                    // equal to the first cached number, and the non-null names are equal.
                    if (contactPhones != null && contactPhones.size() != 0 && cp.getcList() != null && cp.getcList().size() != 0
                                && hasSame(contactPhones, cp.getcList())&& contactPeopleNew.getDisplay_name() != null
                                &&contactPeopleNew.getDisplay_name().equals(cp.getDisplay_name())) {
                        Log.i("aaa","-------111---------");
                        bool = true;
                    }else if((contactPhones==null||contactPhones.isEmpty())&&cp.getcList()==null&&contactPeopleNew.getDisplay_name()!=null&&contactPeopleNew.getDisplay_name().equals(cp.getDisplay_name())){
                        Log.i("aaa","-------222---------");
                        bool = true;
                    }else if(contactPeopleNew.getDisplay_name()==null&&cp.getDisplay_name()==null&&hasSame(contactPhones, cp.getcList())){
                        Log.i("aaa","-------333---------");
                        bool = true;
                    }else if(contactPeopleNew.getDisplay_name()!=null&&(contactPhones==null||contactPhones.isEmpty())&&contactPeopleNew.getDisplay_name().equals(cp.getDisplay_name())){
                        bool = true;
                    }
                }
            }
            // No rule matched, so the contact is written as a new raw contact with its data rows,
            // all in one batch.
            if (!bool) {
                Log.i("aaa","-------4---------");
                //为真则联系人不存在
                System.out.println("sharukaishi===");
                // Index of the RawContacts insert inside operationList. Each data row
                // back-references operation 0 so it gets the raw contact id created in the same
                // batch. Adding an operation before the RawContacts insert would break this link.
                int rawContactId=0;
                ContactPeopleAll contackPeople = new ContactPeopleAll();
                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI);
                // Null account type and name make a device-local raw contact that belongs to no
                // sync account.
                builder.withValue(RawContacts.ACCOUNT_TYPE, null);
                builder.withValue(RawContacts.ACCOUNT_NAME, null);
                //这条数据往raw_contact表插入
                operationList.add(builder.build());
                //这里是data表,raw_contact_id:则是raw_contact表数据的第一列 ，mimetype及它的类型，StructuredName的GIVEN_NAME存放联系人姓名
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                // The back reference makes the provider put operation 0's new id into
                // RAW_CONTACT_ID when the batch runs.
                builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactId);
                builder.withValue(Data.MIMETYPE,
                        StructuredName.CONTENT_ITEM_TYPE);
                // The whole display name goes into GIVEN_NAME, or an empty string when it is null.
                // The cache entry below gets the same value, so later name comparisons line up.
                builder.withValue(StructuredName.GIVEN_NAME,
                        contactPeopleNew.getDisplay_name() == null ? "" : contactPeopleNew.getDisplay_name());
                contackPeople.setDisplay_name(contactPeopleNew.getDisplay_name() == null ? "" : contactPeopleNew.getDisplay_name());
                operationList.add(builder.build());
                //声明事件and循环插入多个号码
                if (contactPhones != null) {
                    List<ContactPhone> cachedPhones = new ArrayList<ContactPhone>();
                    for (ContactPhone people : contactPhones) {
                        builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactId);
                        builder.withValue(Data.MIMETYPE,
                                Phone.CONTENT_ITEM_TYPE);
                        // PC端传来的号码在id中，号码类型在phoneNumber中
                        builder.withValue(Phone.NUMBER, people.getId() == null ? "" : people.getId());
                        // Phone.TYPE takes the value carried in phoneNumber, as the comment above
                        // describes.
                        builder.withValue(Phone.TYPE, people.getPhoneNumber());
                        operationList.add(builder.build());
                        // The cache copy stores the number in phoneNumber, which is the field
                        // hasSame reads on cached entries and the one contackPeopleNews fills. For
                        // example, incoming id "123" becomes cached phoneNumber "123".
                        ContactPhone cachedPhone = new ContactPhone();
                        cachedPhone.setPhoneNumber(people.getId());
                        cachedPhones.add(cachedPhone);
                    }
                    contackPeople.setcList(cachedPhones);
                }
                //email
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactId);
                builder.withValue(Data.MIMETYPE,Email.CONTENT_ITEM_TYPE);
                builder.withValue(Email.DATA1, contactPeopleNew.getEmail() == null ? "" : contactPeopleNew.getEmail());
                operationList.add(builder.build());
                //nickname
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactId);
                builder.withValue(Data.MIMETYPE,Nickname.CONTENT_ITEM_TYPE);
                builder.withValue(Nickname.DATA1, contactPeopleNew.getNickname() == null ? "" : contactPeopleNew.getNickname());
                operationList.add(builder.build());
                //address
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactId);
                builder.withValue(Data.MIMETYPE,StructuredPostal.CONTENT_ITEM_TYPE);
                // StructuredPostal.DATA1 is the formatted address column, so the address is stored
                // as one block of text.
                builder.withValue(StructuredPostal.DATA1, contactPeopleNew.getAddress() == null ? "" : contactPeopleNew.getAddress());
                operationList.add(builder.build());
                //im
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactId);
                builder.withValue(Data.MIMETYPE,ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
                // Im.DATA1 holds the IM handle. No protocol is written.
                builder.withValue(ContactsContract.CommonDataKinds.Im.DATA1, contactPeopleNew.getIm() == null ? "" : contactPeopleNew.getIm());
                operationList.add(builder.build());
                //company
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactId);
                builder.withValue(Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                // Organization.DATA1 is the company column.
                builder.withValue(ContactsContract.CommonDataKinds.Organization.DATA1, contactPeopleNew.getCompany() == null ? "" : contactPeopleNew.getCompany());
                operationList.add(builder.build());
                //note
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactId);
                builder.withValue(Data.MIMETYPE,ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
                // Note.DATA1 is the note text.
                builder.withValue(ContactsContract.CommonDataKinds.Note.DATA1, contactPeopleNew.getNote() == null ? "" : contactPeopleNew.getNote());
                operationList.add(builder.build());
                // 將上面內容添加到ContentProvider中
                try {
                    // All operations go in one applyBatch call; on failure the error is printed and
                    // the method returns without caching the contact.
                    ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
                    // Prints the array reference, not the per-operation results.
                    System.out.println("result===1" + results);
                } catch (RemoteException e) {
                    System.out.println("result===3");
                    e.printStackTrace();
                    // The batch may have partly failed. Returning here leaves the cache without
                    // this contact, so a later call will try to insert it again.
                    return;
                } catch (OperationApplicationException e) {
                    System.out.println("result===4");
                    e.printStackTrace();
                    return;
                }
                System.out.println("sharukaishi==end=");
                // The new contact is added to the cache once the batch succeeded, so later calls
                // treat it as present. Its phone list holds the numbers in phoneNumber, as the
                // entries read by contackPeopleNews do.
                if (contackPeoples != null) {
                    // Skipped after clear() has set the cache to null, so the contact is written
                    // to the provider but not remembered.
                    contackPeoples.add(contackPeople);
                }
            }
        }
    }

    /**
     * Compares only the first entry of each list: the incoming first entry's id against the cached
     * first entry's phoneNumber. Example: incoming [id "123", id "456"] and cached [phoneNumber
     * "123"] give true; incoming [id "456", id "123"] gives false, because later entries are never
     * checked.
     */
    private static boolean hasSame(List<ContactPhone> contactPhones, List<ContactPhone> cList) {
        boolean bool = false;
        // Returns false when the incoming list is null or empty, its first entry is null, that
        // entry's id is null, or the cached list is null.
        if (contactPhones != null && contactPhones.size() > 0) {
            if (null != contactPhones.get(0)) {

                if (null != contactPhones.get(0).getId()) {

                    if (null != cList) {
                        if (contactPhones.get(0).getId().equals(cList.get(0).getPhoneNumber())) {
                            return true;
                        }
                    }
                }
            }
        }
        // Only reached when one of the guards failed or the first values differ, and bool is still
        // false.
        return bool;
    }

    /**
     * 获取本地的所有通讯录
     *
     * @param context
     * @return
     */
    public static List<ContactPeopleAll> contackPeopleNews(Context context) {
        // Lists all contacts ordered by display name with localized collation. Every contact gets
        // its name; the phone list is set only for contacts with at least one phone row and stays
        // null for the others, which the second rule in insertContackPeoples matches by name.
        List<ContactPeopleAll> cPeoples = new ArrayList<ContactPeopleAll>();
        // The resolver is reused for the outer contacts query and for one phone query per contact.
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, "display_name COLLATE LOCALIZED ASC");
//        当返回的游标不为空时，遍历该游标，获得当前联系人的id号
        int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
//        然后在根据这个id 去查找该联系人的姓名。
        int displayNameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        try {
        if (cur != null && cur.moveToFirst()) {
            do {
                //联系人对象
                ContactPeopleAll phones = new ContactPeopleAll();
                System.out.println("==本地联系人kssss===" + phones.toString());
                // The contact id is joined into the phone selection below as a plain number
                // comparison.
                String contactId = cur.getString(idColumn);
                String disPlayName = cur.getString(displayNameColumn);
                // 使用ContentResolver查找联系人的电话号码
                Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                // Both are overwritten for each phone row. The empty-string starting values are
                // never stored.
                String phoneNumber = "";
                String phoneType = "";
                // The name is set before the phone lookup, so contacts with no phones still carry
                // their name.
                phones.setDisplay_name(disPlayName);
                if (phone != null && phone.moveToFirst()) {
                    // This local list hides the static cache field of the same name. Only this
                    // contact's phones go into it, and the static cache is untouched here.
                    List<ContactPhone> contackPeoples = new ArrayList<ContactPhone>();
                    do {
                        ContactPhone contactPhone = new ContactPhone();
                        // 遍历查询结果，获取该联系人的多个电话号码
                        phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        phoneType = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA2));
                        contactPhone.setPhoneNumber(phoneNumber);
                        contactPhone.setPhoneType(phoneType);
                        // When every phone row is rejected by isRightPhone, the contact ends up
                        // with an empty, non-null list. Rule 2 in insertContackPeoples then cannot
                        // match it, but rule 4 still can.
                        if (isRightPhone(contactPhone)) {
                            contackPeoples.add(contactPhone);
                            System.out.println("bend" + phoneNumber + "===" + phoneType);
                        }
                    } while (phone.moveToNext());
                    phones.setcList(contackPeoples);
                }
                // The phone cursor is closed once for each contact, after its rows are read.
                phone.close();
                // Every contact is added, with or without phones.
                cPeoples.add(phones);
                System.out.println("==本地联系人结果===" + phones.toString());

            } while (cur.moveToNext());
        }
        } finally {
            // The finally block closes the outer cursor even when reading a row throws.
            if (cur != null) {
                cur.close();
            }
        }
        // An empty list when there are no contacts. This value replaces the static cache in
        // isDataSelectContackPeoples.
        return cPeoples;
    }

    /**
     * Loads the call log snapshot that insertCall checks. Calling it again refreshes the snapshot,
     * and calls inserted since then become visible to the check.
     */
    public static void isDataSelectCalls(Context context) {
        callses = getCallPhone(context);
    }

    /**
     * Loads the SMS snapshot for insertSms. smses becomes null when the store is empty or cannot
     * be read, which turns duplicate checks off.
     */
    public static void isDataSelectSms(Context context) {
        System.out.println("cone===66");
        smses = getSmsInPhone(context);
    }

    /**
     * 读取本地通讯录并缓存
     */
    public static void isDataSelectContackPeoples(Context context) {
        // Replaces the contact cache with a fresh read. Because that read never returns null, this
        // also turns caching back on after clear().
        contackPeoples = contackPeopleNews(context);
    }

    /**
     * 清空缓存的本地联系人列表
     */
    public static void clear() {
        // Emptying the list before dropping it also empties it for anyone still holding the
        // reference returned by contackPeopleNews.
        if (null != contackPeoples) {
            contackPeoples.clear();
            contackPeoples = null;
        }
    }

    /**
     * 读取本地通讯录
     */
    public static List<ContactPeople> GetContactList(Context context) {
        // Returns only contacts flagged as having a phone number, each with display name and
        // contact id. Phone numbers are not read here.
        List<ContactPeople> list_ShowData = new ArrayList<ContactPeople>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        // Counts every contact row, including skipped ones, for the debug print only.
        int test = 0;
        if (cursor != null) {

            while (cursor.moveToNext()) {
                String has_phoneNumber = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                ContactPeople showData = new ContactPeople();
                // HAS_PHONE_NUMBER is compared as the text "1". Contacts with any other value are
                // skipped but still counted.
                if (has_phoneNumber.equals("1")) { // 如果该联系人有电话号码

                    String name = cursor.getString(
                            cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactId = cursor.getString(
                            cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    showData.setDisplay_name(name);
                    showData.setId(contactId);
                    list_ShowData.add(showData);
                }

                System.out.println("GetContactList#### count " + (test++));
            }
            cursor.close();
        }
        return list_ShowData;
    }

    /**
     * Lists every valid phone number across all contacts, each tagged with its owner's contact id
     * in the id field.
     */
    public List<ContactPhone> getLuoPhoneList() {
        List<ContactPhone> lPhones = new ArrayList<ContactPhone>();
        Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (null != cur && cur.moveToFirst()) {
            do {
                String id = cur.getString(cur
                        .getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phones = getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + "=" + id, null, null);
                if (phones != null && phones.moveToFirst()) {
                    do {
                        ContactPhone contactPhone = new ContactPhone();
                        // Here id holds the contact id, unlike the insert path, where id carries
                        // the number itself.
                        contactPhone.setId(id);
                        String phoneNumber = phones.getString(phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        String phoneType = phones.getString(phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA2));
                        System.out.println("phonecurse" + phoneNumber);
                        contactPhone.setPhoneNumber(phoneNumber);
                        contactPhone.setPhoneType(phoneType);
                        // Numbers that are empty or contain '@' are dropped.
                        if (SmsAndPhoneAndCall.isRightPhone(contactPhone)) {
                            lPhones.add(contactPhone);
                            System.out.println("==号码集合" + contactPhone.toString());
                        }
                    } while (phones.moveToNext());
                }
                phones.close();
            } while (cur.moveToNext());
            cur.close();
        } else {
            if (cur != null) {
                cur.close();
            }
            // No contacts, or no cursor, gives null. When contacts exist but none has a valid
            // number, the result is an empty list.
            return lPhones = null;
        }
        return lPhones;
    }

    /**
     * Accepts a number only when it is non-null, non-empty and has no '@'. Example: "123" passes,
     * while "" and "a@b" fail.
     */
    private static boolean isRightPhone(ContactPhone phoneInfo) {
        if (phoneInfo.getPhoneNumber() != null && !"".equals(phoneInfo.getPhoneNumber()) && phoneInfo.getPhoneNumber().indexOf("@") == -1) {
            return true;
        }
        return false;
    }

    /**
     * Builds one ContactPeopleNew for each contact, with name, email, nickname, postal address,
     * IM, company and note, using one query for each kind of detail.
     */
    public List<ContactPeopleNew> getLuoContactList() {
        List<ContactPeopleNew> infoList = new ArrayList<ContactPeopleNew>();
        System.out.println("getLuoContactList start");
        Cursor cur = getContentResolver().query(Contacts.CONTENT_URI, null, null, null, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                ContactPeopleNew info = new ContactPeopleNew();
                String id = cur.getString(cur.getColumnIndex(Contacts._ID));
                info.set_id(id);
                String displayName = cur.getString(cur.getColumnIndex(Contacts.DISPLAY_NAME));
                // A null display name is stored as an empty string, so every entry has a non-null
                // name.
                info.setDisplay_name(displayName == null ? "" : displayName);
                System.out.println("联系人备份====" + displayName + "===" + id);
                /**
                 * 获取邮箱
                 */
                Cursor emailCur = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + id, null, null);
                // With several emails, each row overwrites the previous one, so the last row
                // returned wins. The same holds for the other detail kinds below.
                if (emailCur != null && emailCur.moveToFirst()) {
                    do {
                        String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                        info.setEmail(email == null ? "" : email);
                    } while (emailCur.moveToNext());
                }
                emailCur.close();
                /**
                 * 获取昵称
                 */
                Cursor nicknames = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Nickname.DATA1},
                        ContactsContract.Data.CONTACT_ID
                                + " = " + id
                                + " AND mimetype='"
                                + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
                                + "'", null, null);
                if (nicknames != null && nicknames.moveToFirst()) {
                    do {
                        String nickname_ = nicknames.getString(nicknames
                                .getColumnIndex(ContactsContract.CommonDataKinds.Nickname.DATA1));
                        Log.i("nickname_", nickname_);
                        info.setNickname(nickname_ == null ? "" : nickname_);
                    } while (nicknames.moveToNext());
                }
                nicknames.close();
                /**
                 * 获取地址
                 */
                Cursor address = getContentResolver().query(StructuredPostal.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + id, null, null);
                if (address != null && address.moveToFirst()) {
                    do {
                        // DATA1 is the formatted address, the same column insertContactPeoples
                        // writes.
                        String formatAddress = address.getString(address.getColumnIndex(StructuredPostal.DATA1));
                        info.setAddress(formatAddress == null ? "" : formatAddress);
                    } while (address.moveToNext());
                }
                address.close();
                /**
                 * 获取IMs
                 */
                Cursor IMs = getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.DATA},
                        ContactsContract.Data.CONTACT_ID + "=" + id
                                + " AND " + ContactsContract.Data.MIMETYPE + "='"
                                + ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE + "'",
                        null, null);
                // The local variable named date holds the IM handle read from DATA1. Im.DATA in
                // the projection is the same column.
                if (IMs != null && IMs.moveToFirst()) {
                    String date;
                    do {
                        date = IMs.getString(IMs.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA1));
                        info.setIm(date == null ? "" : date);
                    } while (IMs.moveToNext());
                    System.out.println("==ims" + date);
                }
                IMs.close();
                /**
                 * 获取Organizations
                 * */
                Cursor organizations = getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Organization.COMPANY, ContactsContract.CommonDataKinds.Organization.TITLE},
                        ContactsContract.Data.CONTACT_ID + "=" + id
                                + " AND " + ContactsContract.Data.MIMETYPE + "='"
                                + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'",
                        null, null);
                if (organizations != null && organizations.moveToFirst()) {
                    do {
                        String company = organizations.getString(organizations
                                .getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA1));
                        info.setCompany(company == null ? "" : company);
                    } while (organizations.moveToNext());
                }
                organizations.close();
                /**
                 * 获取Notes
                 * */
                Cursor notes = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Note.NOTE},
                        ContactsContract.Data.CONTACT_ID + "=" + id + " AND " + ContactsContract.Data.MIMETYPE + "='"
                                + ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE + "'",
                        null, null);
                if (notes != null && notes.moveToFirst()) {
                    do {
                        String noteinfo = notes.getString(notes.getColumnIndex(ContactsContract.CommonDataKinds.Note.DATA1));
                        info.setNote(noteinfo == null ? "" : noteinfo);
                    } while (notes.moveToNext());
                }
                notes.close();
                System.out.println("ContactList count " + info.toString());
                // Added even when no detail rows were found. Fields then keep their defaults,
                // apart from id and name.
                infoList.add(info);
            } while (cur.moveToNext());
        }
        // The main cursor is closed here whether or not it had rows.
        if (cur != null) {
            cur.close();
        }
        System.out.println("getLuoContactList end");
        return infoList;
    }


}
