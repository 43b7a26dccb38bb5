/*
 * Restores backed-up call logs, SMS messages and contacts into the device's content providers, and
 * reads contacts back out of them. Each insert method loads a static cache of what is already on
 * the device on first use and compares the incoming record with it. It usually returns 2 for a
 * duplicate, 1 for a completed insert and 0 for a failed one. The three caches share the single
 * loaded flag, so once any insert has run, a cache is reloaded only while its own list is null.
 * clearCache nulls only the contact lists, and readContactList with fillContactDetails reads
 * contacts out for backup.
 */
package cn.brirovo.rushrom.backup;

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
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.brirovo.rushrom.bean.AppRecord;
import cn.brirovo.rushrom.bean.ContactPerson;
import cn.brirovo.rushrom.bean.ContactPhone2;
import cn.brirovo.rushrom.bean.RecordHeader;

/**
 * 各种数据的恢复类
 */
public final class DataRestorer extends ContextWrapper
{
    public DataRestorer(Context context) {
        super(context);
    }

    /**
     * Call-log rows already on the device, read by readCallLogs and compared by date in
     * insertCallLog.
     */
    private static List callLogs = null; // 通话记录集
    /**
     * Messages already on the device, compared by date in insertSms. It stays null when
     * readSmsMessages finds no messages or fails, and insertSms then inserts without a duplicate
     * check.
     */
    private static List smsMessages = null; // 短信集
    /**
     * After loading, this is the same list object as localContacts, because loadLocalContacts
     * fills and returns that list. insertContact appends each contact it writes.
     */
    private static List contacts = null; // 联系人(人)集
    /**
     * One flag for all three caches. The first insert of any kind sets it to 1, and no method here
     * sets it back to 0, so afterwards each cache is reloaded only while its own list is null.
     */
    public static int loaded = 0; // 数据加载标记

    static String defaultTag = null;
    /**
     * Target list of loadLocalContacts, which adds to it without creating it, so it must be
     * non-null before that call.
     */
    static List localContacts = null;

    /**
     * 向手机通话记录中插入一条通话记录
     */
    public static byte insertCallLog(Context context, RecordHeader theCallLog)
    {

        // readCallLogs returns a list even when its query fails, so callLogs is non-null past this
        // point. Once loaded is 1 and callLogs is set, later calls reuse the cache without
        // re-querying.
        if (callLogs == null || loaded == 0)
        {
            loaded = 1;
            callLogs = readCallLogs(context);
        }

        // A null record is neither checked nor inserted and returns 0.
        if (null != theCallLog)
        {
            // 检查是否重复
            for (Iterator it = callLogs.iterator(); it.hasNext();)
            {
                RecordHeader callLog = (RecordHeader) it.next();
                // Two calls count as the same when their long timestamps are equal; number, type
                // and duration are ignored. So two different calls logged at the same instant make
                // the second one return 2.
                if ((theCallLog.getDate() == callLog.getDate()))
                {// 如果通话时间一样则该通话记录重复
                    return 2;
                }
            }

            Uri resultUri = null;
            // 准备内容
            ContentValues values = new ContentValues();
            // A null number or cached name is stored as an empty string; date, duration, type and
            // new flag are copied as they are.
            values.put(android.provider.CallLog.Calls.NUMBER,
                    theCallLog.getNumber() == null ? "" : theCallLog.getNumber());
            values.put(android.provider.CallLog.Calls.DATE, theCallLog.getDate());
            values.put(android.provider.CallLog.Calls.DURATION,
                    theCallLog.getDuration());
            values.put(android.provider.CallLog.Calls.TYPE, theCallLog.getType());
            values.put(android.provider.CallLog.Calls.NEW, theCallLog.getNewFlag());
            values.put(android.provider.CallLog.Calls.CACHED_NAME,
                    theCallLog.getName() == null ? "" : theCallLog.getName());

            // 记录插入结果

            resultUri = context.getContentResolver().insert(
                    CallLog.Calls.CONTENT_URI, values);
            if (resultUri != null)
            {
                // The insert returns a URI whose last path segment is the new row id. A URI ending
                // in /57 gives strId "57", which parses to 57 and returns 1; a non-numeric segment
                // or an id of 0 returns 0.
                String[] ids = resultUri.toString().split("/");
                String strId = resultUri.toString().split("/")[ids.length - 1];
                Pattern pattern = Pattern.compile("[0-9]*");
                Matcher isNum = pattern.matcher(strId);
                if (isNum.matches())
                {
                    int result = Integer.parseInt(strId);

                    System.out.println("====111=====" + result);
                    if (result == 0)
                    {
                        return 0;
                    }
                    return 1;
                }
                else
                {
                    System.out.println("====333=====");
                    return 0;
                }

            }
            else
            {
                // A null URI from insert means the provider added no row, reported as 0.
                System.out.println("====222=====");
                return 0;
            }

        }
        else
        {
            System.out.println("====333=====");
            return 0;
        }
    }

    // PC恢复通讯录
    public static byte insertContact(Context context, ContactPerson contact)
    {
        // Returns 2 when a cached local contact counts as the same person, and 0 for a batch that
        // threw. Otherwise it returns 1, including for a null contact.
        if (loaded == 0 || contacts == null)
        {
            // Setting loaded here also affects the call-log and SMS caches, which from now on
            // reload only while their lists are null.
            loaded = 1;
            System.out
                    .println("========isDataSelectContackPeoples===========");
            // loadLocalContacts appends into localContacts and returns it, so the list is created
            // fresh right before the call.
            localContacts = new ArrayList<ContactPerson>();
            contacts = loadLocalContacts(context);

        }

        Log.i("aaa", "-------1---------");

        if (null != contact)
        {

            if (null != contacts)
            {
                Iterator it = null;
                int i = 0;
                Log.i("aaa", "-------3---------");
                // Each cached contact is tested against four duplicate rules in turn, and the
                // first rule that holds returns 2 without inserting anything. The counter i only
                // numbers the log output.
                for (it = contacts.iterator(); it.hasNext(); i++)
                {

                    ContactPerson localContact = (ContactPerson) it.next();
                    System.out.println("pc传过来的联系人" + contact.toString()
                            + "本地的联系人" + localContact.toString() + i);
                    // Rule 1: both sides have at least one phone, their first numbers are equal,
                    // and the names are equal and non-null. Incoming "Ann" with phones [123, 456]
                    // matches local "Ann" with [123]. It does not match local "Ann" with [456,
                    // 123], because only the first numbers are compared.
                    if (null != contact.getPhones()
                            && 0 != contact.getPhones().size()
                            && null != localContact.getPhones()
                            && 0 != localContact.getPhones().size()
                            && phoneNumbersMatch(contact.getPhones(),
                                    localContact.getPhones()))
                    {
                        if (null != contact.getName()&& contact.getName()
                                .equals(localContact.getName()))
                        {
                            Log.i("aaa", "-------111---------");
                            return 2;
                        }
                    }

                    // Rule 2: the incoming phone list is empty rather than null, the local
                    // contact's phones are null, and the names are equal.
                    if (null != contact.getPhones()
                            && contact.getPhones().isEmpty()
                            && localContact.getPhones() == null
                            && null != contact.getName()
                            && contact.getName().equals(localContact.getName()))
                    {
                        Log.i("aaa", "-------222---------");
                        return 2;
                    }
                    // Rule 3: both names are null and the first local phone number equals the
                    // first incoming one.
                    if (contact.getName() == null // 名字相同，并且名字为空
                            && localContact.getName() == null
                            && null != localContact.getPhones()
                            && phoneNumbersMatch(localContact.getPhones(),
                                    contact.getPhones()))
                    {
                        Log.i("aaa", "-------333---------");
                        return 2;
                    }
                    // Rule 4: a named contact with no phones and a local contact of the same name.
                    if (null != contact.getName()
                            && contact.getName().equals(localContact.getName()))// pc有名字，pc电话为空
                    {
                        if (contact.getPhones() == null
                                || contact.getPhones().isEmpty())
                        {
                            return 2;
                        }
                    }
                }
            }
            Log.i("aaa", "-------4---------");
            System.out.println("sharukaishi===");
            // Operation 0 inserts the raw contact with a null account type and name. Every later
            // row uses withValueBackReference(..., 0) to take its raw contact id from that result,
            // so this insert must stay first in the list. The name then goes in as the given name
            // only, as an empty string when null.
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            operations.add(ContentProviderOperation
                    .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

            // 插入姓名
            operations
                    .add(ContentProviderOperation
                            .newInsert(
                                    ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                    0)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(
                                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                                    contact.getName() == null ? ""
                                            : contact.getName()).build());

            // After the phone rows, the email, nickname, address, IM, organization and note rows
            // are added unconditionally. Each holds an empty string when its field is null, so
            // every restored contact gets all six rows.
            Log.i("aaa", "-------5---------");
            // 将号码和类型插入到data表中
            List phoneNo = contact.getPhones();
            // Each phone entry becomes one data row with its number and type, and a null number is
            // written as an empty string. A null phone list adds no phone rows.
            if (phoneNo != null)
            {

                for (Iterator it = phoneNo.iterator(); it.hasNext();)
                {
                    ContactPhone2 phone = (ContactPhone2) it.next();

                    operations
                            .add(ContentProviderOperation
                                    .newInsert(
                                            ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(
                                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                            0)
                                    .withValue(
                                            ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                                            phone.getNumber() == null ? ""
                                                    : phone.getNumber())
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Phone.TYPE,
                                            phone.getType()).build());

                }

            }

            // 插入邮件
            operations
                    .add(ContentProviderOperation
                            .newInsert(
                                    ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                                    0)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(
                                    ContactsContract.CommonDataKinds.Email.DATA,
                                    contact.getEmail() == null ? ""
                                            : contact.getEmail()).build());

            // 插入昵称
            operations
                    .add(ContentProviderOperation
                            .newInsert(
                                    ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID,
                                    0)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                            .withValue(
                                    ContactsContract.CommonDataKinds.Nickname.NAME,
                                    contact.getNickname() == null ? ""
                                            : contact.getNickname()).build());

            // 插入地址
            operations
                    .add(ContentProviderOperation
                            .newInsert(
                                    ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID,
                                    0)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                            .withValue(
                                    ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                                    contact.getAddress() == null ? ""
                                            : contact.getAddress()).build());

            // 插入聊天
            operations
                    .add(ContentProviderOperation
                            .newInsert(
                                    ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.CommonDataKinds.Im.RAW_CONTACT_ID,
                                    0)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                            .withValue(
                                    ContactsContract.CommonDataKinds.Im.DATA,
                                    contact.getIm() == null ? ""
                                            : contact.getIm()).build());

            // 插入组织
            operations
                    .add(ContentProviderOperation
                            .newInsert(
                                    ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
                                    0)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                            .withValue(
                                    ContactsContract.CommonDataKinds.Organization.COMPANY,
                                    contact.getOrganization() == null ? ""
                                            : contact.getOrganization()).build());

            // 插入备注
            operations
                    .add(ContentProviderOperation
                            .newInsert(
                                    ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID,
                                    0)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                            .withValue(
                                    ContactsContract.CommonDataKinds.Note.NOTE,
                                    contact.getNote() == null ? ""
                                            : contact.getNote()).build());

            ContentProviderResult[] result = null;// 插入联系人返回的结果
            try
            {
                // All rows for this contact go to the provider in a single batch. Exceptions are
                // printed and 0 is returned.
                result = context.getContentResolver().applyBatch(
                        ContactsContract.AUTHORITY, operations);

                System.out.println("result===1" + result);
            }
            catch (RemoteException e)
            {
                System.out.println("result===3");
                e.printStackTrace();
                return 0;
            }
            catch (OperationApplicationException e)
            {
                System.out.println("result===4");
                e.printStackTrace();
                return 0;
            }

            System.out.println("sharukaishi==end=");
            // The contact joins the cache once the batch succeeds, so a repeat in the same session
            // is judged against it. Since contacts and localContacts are one list, both see it.
            contacts.add(contact);
            // A batch that completes returns 1; the individual ContentProviderResult entries are
            // not examined.
            return 1;
        }
        return 1;
    }

    /**
     * 向手机短信库插入一条短信
     */
    public static byte insertSms(Context context, AppRecord theSms)
    {

        // readSmsMessages returns null when there are no messages or the query fails. With a null
        // list, this condition re-reads the provider on every call until a list comes back.
        if (loaded == 0 || smsMessages == null)
        {
            loaded = 1;
            smsMessages = readSmsMessages(context);
        }
        Uri resultUri = null;
        if (smsMessages != null)
        {
            // 检查是否重复
            for (Iterator it = smsMessages.iterator(); it.hasNext();)
            {
                AppRecord sms = (AppRecord) it.next();
                // Date is the only key, so two different messages stamped with the same time count
                // as one.
                if (theSms.getDate() == sms.getDate())// 如果短信发送时间一样则该短信可能重复
                {
                    return 2;
                }
            }

            // 准备内容
            ContentValues values = new ContentValues();
            // A null person, address, body or service center becomes an empty string; read,
            // protocol, status, date and type are stored as the record holds them.
            values.put(android.provider.Telephony.Sms.PERSON,
                    theSms.getPerson() == null ? "" : theSms.getPerson());
            values.put(android.provider.Telephony.Sms.ADDRESS,
                    theSms.getAddress() == null ? "" : theSms.getAddress());// 短信人的手机号码
            values.put(android.provider.Telephony.Sms.BODY, theSms.getBody() == null
                    ? ""
                    : theSms.getBody());
            values.put(android.provider.Telephony.Sms.SERVICE_CENTER,
                    theSms.getServiceCenter() == null ? "" : theSms.getServiceCenter());// 短信的发送者(或者接受者
            // )的短信息中心号码
            values.put(android.provider.Telephony.Sms.READ, theSms.getRead());// 是否已读
            values.put(android.provider.Telephony.Sms.PROTOCOL,
                    theSms.getProtocol());
            values.put(android.provider.Telephony.Sms.STATUS, theSms.getStatus());// 短信在短信中心的状态
            values.put(android.provider.Telephony.Sms.DATE, theSms.getDate());
            values.put(android.provider.Telephony.Sms.TYPE, theSms.getType());

            // 记录插入结果
            resultUri = context.getContentResolver().insert(
                    Uri.parse("content://sms/"), values);
        }
        else
        {
            // 准备内容
            ContentValues values = new ContentValues();
            values.put(android.provider.Telephony.Sms.PERSON,
                    theSms.getPerson() == null ? "" : theSms.getPerson());
            values.put(android.provider.Telephony.Sms.ADDRESS,
                    theSms.getAddress() == null ? "" : theSms.getAddress());
            values.put(android.provider.Telephony.Sms.BODY, theSms.getBody() == null
                    ? ""
                    : theSms.getBody());
            values.put(android.provider.Telephony.Sms.SERVICE_CENTER,
                    theSms.getServiceCenter() == null ? "" : theSms.getServiceCenter());
            values.put(android.provider.Telephony.Sms.READ, theSms.getRead());
            values.put(android.provider.Telephony.Sms.PROTOCOL,
                    theSms.getProtocol());
            values.put(android.provider.Telephony.Sms.STATUS, theSms.getStatus());
            values.put(android.provider.Telephony.Sms.DATE, theSms.getDate());
            values.put(android.provider.Telephony.Sms.TYPE, theSms.getType());

            // 记录插入结果
            resultUri = context.getContentResolver().insert(
                    Uri.parse("content://sms/"), values);
        }
        // Parses the result the same way as insertCallLog: a numeric, non-zero last path segment
        // returns 1. A null URI, a non-numeric segment or an id of 0 falls through to return 0.
        if (resultUri != null)
        {

            String[] ids = resultUri.toString().split("/");
            String strId = resultUri.toString().split("/")[ids.length - 1];
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(strId);
            if (isNum.matches())
            {
                int result = Integer.parseInt(strId);
                if (result == 0)
                {
                    return 0;
                }
                return 1;
            }
        }
        return 0;

    }

    /* ====================通用部分======================== */
    public static List readCallLogs(Context context)
    {
        // Reads every call-log row, in the provider's default sort order, into RecordHeader
        // objects. On any exception it returns the rows read so far, possibly none, and never
        // returns null.
        List callLogs = new ArrayList();

        try
        {
            Uri uri = Calls.CONTENT_URI;
            // Columns are read by position below, so the indices follow this order: 0 number, 1
            // cached name, 2 type, 3 date, 4 duration, 5 _ID, 6 new. Reordering the projection
            // means changing every index.
            String[] projection = { Calls.NUMBER, Calls.CACHED_NAME,
                    Calls.TYPE, Calls.DATE, Calls.DURATION, Calls._ID,
                    Calls.NEW };
            ContentResolver cr = context.getContentResolver();
            Cursor callLogCursor = cr.query(uri, projection, null, null,
                    Calls.DEFAULT_SORT_ORDER);
            // A null cursor leaves the list empty.
            if (null != callLogCursor)
            {
                int count = callLogCursor.getCount();
                for (int i = 0; i < count; i++)
                {
                    RecordHeader record = new RecordHeader();
                    callLogCursor.moveToPosition(i);
                    record.setId(callLogCursor.getInt(5));
                    record.setNumber(callLogCursor.getString(0));
                    record.setDate(callLogCursor.getLong(3));
                    record.setDuration(callLogCursor.getLong(4));
                    record.setName(callLogCursor.getString(1));
                    record.setType(callLogCursor.getInt(2));
                    record.setNewFlag(callLogCursor.getInt(6));
                    callLogs.add(record);
                }
                callLogCursor.close();
            }
            return callLogs;
        }
        catch (Exception e)
        {
            return callLogs;
        }
    }

    /**
     * 清除缓存数据，以便于下次重新扫描并加载相应数据
     */
    public static void clearCache()
    {
        // Nulling contacts makes the next insertContact reload from the provider. Checking
        // contacts alone is enough because loading sets both lists together. The call-log and SMS
        // caches and the loaded flag are left as they are.
        if (null != contacts)
        {
            contacts.clear();
            localContacts.clear();
            localContacts = null;
            contacts = null;
            System.out.println("cccccccccccccc===" + contacts);
        }
    }

    // 判断电话号码是否有效（非空且不含“@”）
    private static boolean isValidPhone(ContactPhone2 phone)
    {
        if (phone.getNumber() != null
                && phone.getNumber().indexOf("@") == -1
                && !phone.getNumber().isEmpty())
        {
            return true;
        }
        return false;
    }

    // 只判断电话号码集合里面的第一个号码，看是否相同
    private static boolean phoneNumbersMatch(List l1, List l2)
    {
        // Only index 0 of each list is compared, so [A, B] against [B, A] is false even though
        // both lists hold A and B. l1 needs a non-null first phone with a number to match at all.
        // l2 must be non-empty because its first element is read without a check.
        if (l1.size() > 0)
        {
            if (null != l1.get(0) && null != ((ContactPhone2) l1.get(0)).getNumber())
            {
                if (((ContactPhone2) l1.get(0)).getNumber().equals(
                        ((ContactPhone2) l2.get(0)).getNumber()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public static List readSmsMessages(Context context)
    {
        // Returns null, not an empty list, when the cursor is null, when there are no messages, or
        // on SQLiteException. insertSms relies on that null to skip its duplicate check.
        List smss = new ArrayList();
        Cursor cur = null;
        try
        {
            ContentResolver cr = context.getContentResolver();
            // Columns are looked up by name below, so the projection order does not matter, but
            // every column read must be listed here.
            String[] projection = { "_id", "address", "person", "body",
                    "date", "type", "thread_id", "protocol", "read", "status",
                    "service_center" };

            Uri uri = Uri.parse("content://sms/");
            // Newest first. insertSms scans the whole list, so the order does not change its
            // result.
            cur = cr.query(uri, projection, null, null, "date desc");
            if (cur == null)
            {
                return null;
            }

            // An empty result makes moveToFirst false and leads to the null return below.
            if (cur.moveToFirst())
            {
                do
                {
                    // The date column is read as a string and parsed to a long, the same type
                    // insertSms compares.
                    AppRecord sms = new AppRecord();

                    sms.setId(cur.getInt(cur.getColumnIndex("_id")));
                    sms.setPerson(cur.getString(cur.getColumnIndex("person")));// 发短信人的id
                    sms.setAddress(cur.getString(cur.getColumnIndex("address")));// 发短信人的电话号码
                    sms.setBody(cur.getString((cur.getColumnIndex("body"))));// 短信内容
                    sms.setServiceCenter(cur.getString(cur.getColumnIndex("service_center")));
                    sms.setRead(cur.getInt(cur.getColumnIndex("read")));
                    // (短信息状态)0代表还没读，1代表已经读了
                    sms.setProtocol(cur.getInt(cur.getColumnIndex("protocol")));
                    // 短信的协议解析是没必要的,一般来说，空为短信，非空为彩信
                    sms.setThreadId(cur.getInt(cur.getColumnIndex("thread_id")));
                    // 会话标示符，主要用于查找同一发送人的信息
                    sms.setStatus(cur.getInt(cur.getColumnIndex("status")));
                    // 短信在短信中心的状态

                    sms.setDate(Long.parseLong(cur.getString(cur
                            .getColumnIndex("date"))));
                    // 短信时间
                    sms.setType(cur.getInt(cur.getColumnIndex("type")));
                    // 短信息类别 0代表草稿，1代表接收的短信息 2代表发送的短信息
                    smss.add(sms);
                }
                while (cur.moveToNext());
                cur.close();
                return smss;
            }
            return null;
        }
        catch (SQLiteException ex)
        {
            return null;
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }
    }

    public static void fillContactDetails(Context context,
            ContactPerson contact)
    {
        // Fills the given contact from its data rows, keyed by contact.getId(): first valid
        // phones, then email, nickname, address, IM, organization and note. The non-phone kinds
        // loop over every row, but each row overwrites the field, so with two email rows the one
        // read last is kept.
        List phoneNo = new ArrayList();
        System.out.println("getLuoContactList start");
        String phoneNumber = "";
        String id = contact.getId();// 联系人的ID
        // The same one-element argument array binds the "?" in every query below.
        String[] idArgs = { String.valueOf(id) };

        String displayName = contact.getName();
        // A null name is stored back on the contact as an empty string.
        displayName = displayName == null
                ? ""
                : displayName;
        contact.setName(displayName);

        // 获取联系人电话

        Cursor phoneCursor = context.getContentResolver()
                .query(Phone.CONTENT_URI, null,
                        Phone.CONTACT_ID + "=?", idArgs, null);
        System.out.println("phonecurse" + phoneCursor);
        if (phoneCursor != null && phoneCursor.moveToFirst())
        {
            do
            {
                // For phone rows, data1 holds the number and data2 the type. isValidPhone drops
                // numbers that are null, empty or contain "@".
                phoneNumber = phoneCursor.getString(phoneCursor
                        .getColumnIndex("data1"));// 取到电话
                int phoneType = phoneCursor.getInt(phoneCursor
                        .getColumnIndex("data2"));// 取到电话类型
                System.out.println("phonecurse" + phoneNumber);

                ContactPhone2 phone = new ContactPhone2();
                phone.setNumber(phoneNumber);
                phone.setType(phoneType);
                if (isValidPhone(phone))
                {
                    phoneNo.add(phone);
                    System.out.println("=========备份的电话号码集合"
                            + phone.toString());
                }
            }
            while (phoneCursor.moveToNext());
            // Phones and phone count are set only when the contact has phone rows. If every row is
            // invalid, both reflect an empty list; with no rows, the contact keeps whatever it
            // had.
            contact.setPhoneCount(phoneNo.size());
            System.out.println("phoneNo==" + contact.getPhoneCount());
            contact.setPhones(phoneNo);

        }
        phoneCursor.close();
        // 检查该联系人是否有email
        String emailAddress = "";
        Cursor emailCursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                idArgs, null);
        // For email rows, data1 is the address, and a null address is stored as an empty string.
        if (emailCursor != null && emailCursor.moveToFirst())
        {
            do
            {
                emailAddress = emailCursor.getString(emailCursor
                        .getColumnIndex("data1"));
                emailAddress = emailAddress == null
                        ? ""
                        : emailAddress;
                contact.setEmail(emailAddress);
            }
            while (emailCursor.moveToNext());
        }
        emailCursor.close();
        // 昵称
        String nickName = "";
        // The selection binds the contact id as an argument and matches the MIME type as a
        // literal, because the Data table holds rows of every kind.
        Cursor nickNameCursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Nickname._ID,
                        ContactsContract.CommonDataKinds.Nickname.NAME },
                ContactsContract.Data.CONTACT_ID
                        + " = ?"
                        + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + "='"
                        + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
                        + "'", idArgs, null);
        if (nickNameCursor != null && nickNameCursor.moveToFirst())
        {
            do
            {
                nickName = nickNameCursor.getString(nickNameCursor
                        .getColumnIndex("data1"));
                Log.i("nickname_", nickName);
                nickName = nickName == null
                        ? ""
                        : nickName;
                contact.setNickname(nickName);
            }
            while (nickNameCursor.moveToNext());
        }
        nickNameCursor.close();

        // 地址
        String address = "";
        // For postal rows, data1 is the formatted address, the same column insertContact writes.
        Cursor addressCursor = context
                .getContentResolver()
                .query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
                                + " = ?", idArgs, null);
        if (addressCursor != null && addressCursor.moveToFirst())
        {
            do
            {
                address = addressCursor.getString(addressCursor
                        .getColumnIndex("data1"));
                address = address == null
                        ? ""
                        : address;
                contact.setAddress(address);

            }
            while (addressCursor.moveToNext());
        }
        addressCursor.close();

        // 聊天
        String ims = "";
        Cursor imsCursor = context
                .getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI,
                        new String[] { ContactsContract.CommonDataKinds.StructuredPostal._ID,
                                ContactsContract.CommonDataKinds.Im.PROTOCOL,
                                ContactsContract.CommonDataKinds.Im.DATA },
                        ContactsContract.Data.CONTACT_ID
                                + "=?"
                                + " AND "
                                + ContactsContract.Data.MIMETYPE
                                + "='"
                                + ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE
                                + "'", idArgs, null);
        if (imsCursor != null && imsCursor.moveToFirst())
        {
            do
            {
                ims = imsCursor.getString(imsCursor.getColumnIndex("data1"));
                ims = ims == null
                        ? ""
                        : ims;
                contact.setIm(ims);
            }
            while (imsCursor.moveToNext());

            System.out.println("==ims" + ims);
        }
        imsCursor.close();

        // 组织
        String org = "";
        Cursor orgCursor = context
                .getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI,
                        new String[] { ContactsContract.Data._ID,
                                ContactsContract.CommonDataKinds.Organization.COMPANY,
                                ContactsContract.CommonDataKinds.Organization.TITLE },
                        ContactsContract.Data.CONTACT_ID + "=?" + " AND "
                                + ContactsContract.Data.MIMETYPE + "='"
                                + Organization.CONTENT_ITEM_TYPE + "'", idArgs,
                        null);
        if (orgCursor != null && orgCursor.moveToFirst())
        {
            do
            {
                // For organization rows, data1 is the company, matching the COMPANY column
                // insertContact writes.
                org = orgCursor.getString(orgCursor.getColumnIndex("data1"));
                org = org == null
                        ? ""
                        : org;
                contact.setOrganization(org);

            }
            while (orgCursor.moveToNext());
        }
        orgCursor.close();

        // 备注
        String remark = "";
        Cursor remarkCursor = context
                .getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI,
                        new String[] { ContactsContract.Data._ID,
                                ContactsContract.CommonDataKinds.Note.NOTE },
                        ContactsContract.Data.CONTACT_ID + "=?" + " AND "
                                + ContactsContract.Data.MIMETYPE + "='"
                                + ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
                                + "'", idArgs, null);
        if (remarkCursor != null && remarkCursor.moveToFirst())
        {
            do
            {
                remark = remarkCursor.getString(remarkCursor
                        .getColumnIndex("data1"));
                remark = remark == null
                        ? ""
                        : remark;
                contact.setNote(remark);

            }
            while (remarkCursor.moveToNext());
        }
        remarkCursor.close();

        System.out.println("ContactList count 0");

        System.out.println("getLuoContactList end");
    }

    public static List readContactList(Context context)
    {
        // This local list shadows the static contacts cache, which stays untouched. It collects
        // only contacts whose HAS_PHONE_NUMBER is "1", setting just their id and display name;
        // fillContactDetails fills the other fields from the id.
        List contacts = new ArrayList();

        // 得到ContentResolver对象
        ContentResolver cr = context.getContentResolver();
        String contactid = "";
        String name = "";
        int count = 0;
        // 取得电话本中开始一项的光标
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                null, null, null);
        if (cursor != null)
        {

            while (cursor.moveToNext())
            {
                // 现在得到的只是一项电话本中联系人简要信息
                String hasPhone = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                ContactPerson contact = new ContactPerson();
                // Contacts without a phone are skipped, while count still rises for every row and
                // is used only in the log line.
                if (hasPhone.equals("1"))
                {
                    // 得到联系人名称
                    name = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // 得到联系人ID
                    contactid = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));

                    contact.setName(name);
                    contact.setId(contactid);
                    contacts.add(contact);
                }
                System.out.println("GetContactList#### count " + count);
                count++;
            }
            cursor.close();

        }
        return contacts;
    }

    /**
     * 加载本地联系人列表，并保存在成员变量中以供过滤使用
     */
    private static List loadLocalContacts(Context context)
    {
        // Reads every contact ordered by display name, attaches its valid phones and appends it to
        // localContacts. The same list is returned and becomes the contacts cache.
        String contactId = "";
        String name = "";
        // 读取通讯录的全部联系人
        Cursor cursorp = context.getContentResolver().query(
                Contacts.CONTENT_URI, null, null, null,
                "display_name COLLATE LOCALIZED ASC");
        // Column indexes are looked up once and reused for every row of this cursor.
        int idColumn = cursorp.getColumnIndex(Contacts._ID);
        int displayNameColumn = cursorp
                .getColumnIndex(Contacts.DISPLAY_NAME);
        if (cursorp != null && cursorp.moveToFirst())
        {
            do
            {
                ContactPerson contact = new ContactPerson();
                System.out.println("==本地联系人kssss===" + contact.toString());
                contactId = cursorp.getString(idColumn);
                name = cursorp.getString(displayNameColumn);

                // Get all phone numbers.
                String phoneNumber = "";
                // Phones are fetched with one query per contact, with the id concatenated into the
                // selection.
                Cursor cursor = context.getContentResolver().query(
                        Phone.CONTENT_URI, null,
                        Phone.CONTACT_ID + "=" + contactId, null, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    List phoneNo = new ArrayList();
                    do
                    {
                        ContactPhone2 phone = new ContactPhone2();
                        phoneNumber = cursor.getString(cursor
                                .getColumnIndex("data1"));// 取到电话
                        int phoneType = cursor.getInt(cursor
                                .getColumnIndex("data2"));// 取到电话类型
                        phone.setNumber(phoneNumber);
                        phone.setType(phoneType);
                        if (isValidPhone(phone))
                        {
                            phoneNo.add(phone);
                            System.out.println("bendihaomashi " + phoneNumber
                                    + "===" + phoneType);
                        }
                    }
                    while (cursor.moveToNext());

                    // Phones are set only when the contact has phone rows. If every number is
                    // invalid, phones is an empty list; with no phone rows they stay null.
                    contact.setPhones(phoneNo);
                }
                // This display name is what insertContact's rules compare with the incoming name,
                // using exact equality.
                contact.setName(name);
                cursor.close();
                localContacts.add(contact);
                System.out.println("==本地联系人结果==="+contact.toString());

            }
            while (cursorp.moveToNext());
        }
        cursorp.close();
        System.out.println("cccccccccccccccc 3c" + localContacts);
        return localContacts;
    }

}
