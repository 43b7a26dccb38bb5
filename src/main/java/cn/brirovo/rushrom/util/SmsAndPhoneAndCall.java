/*
 * Moves call-log entries, SMS messages and contacts between the device's content providers and the
 * app's Calls, Sms and ContactPeople objects, in both directions. Each insert method first loads a
 * static snapshot of what is already on the device through its isDataSelect helper. It skips
 * records that the snapshot marks as duplicates and returns 0 for failure, 1 for an inserted row
 * or 2 for a duplicate. The three snapshots share the updateIndex flag, so setting it to 0 makes
 * the next insert re-query. For reading contacts, GetContactList lists ids and names, and
 * getLuoContactList then fills in one contact's details from its id.
 */
package cn.brirovo.rushrom.util;

import cn.brirovo.rushrom.backup.PacketBuffer;
import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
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
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.util.Log;

import cn.brirovo.rushrom.vo.Calls;
import cn.brirovo.rushrom.vo.ContactPeople;
import cn.brirovo.rushrom.bean.ContactPhone2;
import cn.brirovo.db.Sms;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only loseContactpeoples, GetContactList and getLuoContactList need an instance. The rest are
 * static and take the Context as an argument, so they do not use the wrapped base context.
 */
public class SmsAndPhoneAndCall extends ContextWrapper {
	/**
	 * Snapshot of the call log that insertCall uses to detect duplicates by date;
	 * isDataSelectCalls loads it when first needed.
	 */
	private static List<Calls> callses = null;
	/**
	 * Snapshot of existing messages for insertSms. It stays null when the device has no messages
	 * or the query failed, and insertSms then inserts without a duplicate check.
	 */
	private static List<Sms> smses = null;
	/**
	 * Snapshot of local contacts for both contact insert methods. After isDataSelectContackPeoples
	 * runs it is the same list object as ContactPeoples. Inserts append the incoming contact, so
	 * later calls in the same session also treat that contact as a duplicate.
	 */
	private static List<ContactPeople> contackPeoples = null;
	/**
	 * Shared by all three snapshots: 0 forces a reload, and whichever loader runs first sets it to
	 * 1. After that the other two reload only while their own list is still null, so setting it
	 * back to 0 refreshes just the next kind that is inserted.
	 */
	public static int updateIndex = 0; // 更新标示，为0时重新查询数据库
	static String rawContactUri = null;
	/**
	 * Target list that contackPeoples(Context) appends to and returns. It must be non-null before
	 * that method runs; isDataSelectContackPeoples makes sure of this by creating a fresh list
	 * first.
	 */
	static List<ContactPeople> ContactPeoples = null;

	// 请求更改为默认短信应用
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void changeDefaultSms(Context c) {
		// Below API 19 (KitKat) the method does nothing. From 19 on, the SMS provider accepts
		// writes such as those in insertSms and deleteSms only from the default SMS app.
		if (Build.VERSION.SDK_INT >= 19) {
			String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(c);

			// The system dialog is started only when another package is the default. The user
			// still has to confirm, and the outcome is not checked here.
			if (!c.getPackageName().equals(defaultSmsApp)) {
				Intent intent = new Intent(
						Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
				intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
						c.getPackageName());
				c.startActivity(intent);
			}
		}
	}

	public SmsAndPhoneAndCall(Context base) {
		super(base);
	}

	/**
	 * Returns the given buffer unchanged; nothing is read or altered.
	 */
	public static PacketBuffer getReqData(PacketBuffer indata_) {
		return indata_;
	}

	/**
	 * 
	 * @Description:读取通话记录
	 * @param context
	 * @return List<Calls>
	 */
	public static List<Calls> getCallPhone(Context context) {
		// Any exception during the query or while reading rows is swallowed. The caller then gets
		// an empty list, or the rows read so far, instead of an error.
		List<Calls> mPhoneList = new ArrayList<Calls>();
		try {
			String orderBy = CallLog.Calls.DEFAULT_SORT_ORDER;
			Uri uri = CallLog.Calls.CONTENT_URI;
			ContentResolver contentResolver = context.getContentResolver();
			// The getters below read columns by position, so this projection order is fixed: 0
			// number, 1 cached name, 2 type, 3 date, 4 duration, 5 id, 6 new flag. Reordering it
			// without changing the indices mixes up the fields.
			Cursor cursor = contentResolver.query(uri, new String[] {
					CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
					CallLog.Calls.TYPE, CallLog.Calls.DATE,
					CallLog.Calls.DURATION, CallLog.Calls._ID,
					CallLog.Calls.NEW }, null, null, orderBy);
			if (null != cursor) {
				// Rows come in DEFAULT_SORT_ORDER; moveToPosition(i) walks them from 0 to
				// getCount()-1.
				for (int i = 0; i < cursor.getCount(); i++) {
					Calls calls = new Calls();
					cursor.moveToPosition(i);
					calls.set_id(cursor.getInt(5));
					calls.setNumber(cursor.getString(0));
					calls.setDate(cursor.getLong(3));
					calls.setDuration(cursor.getLong(4));
					calls.setName(cursor.getString(1));
					calls.setType(cursor.getInt(2));
					calls.setC_new(cursor.getInt(6));
					mPhoneList.add(calls);
					
				}
				cursor.close();
			}

		} catch (Exception ex) {
		}
		return mPhoneList;
	}

	/**
	 * 
	 * @param context
	 * @param call
	 * @return 0-失败 1-添加成功 2-已存在（不需要添加）
	 */
	public static byte insertCall(Context context, Calls call) {
		// Loads the call-log snapshot if updateIndex is 0 or nothing is cached yet. callses is
		// never null after this, because getCallPhone always returns a list.
		isDataSelectCalls(context);
		if (call != null) {
			// 如果本地已经存在相同的记录，则放弃插入
			for (Calls c : callses) {
				if (call.getDate() == c.getDate()) {
					return 2;
				}
			}
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			// Null number and name are stored as empty strings, so the provider gets a value for
			// every column.
			values.put("number", call.getNumber() == null ? "" : call
					.getNumber());
			values.put("date", call.getDate());
			values.put("duration", call.getDuration());
			values.put("type", call.getType());
			values.put("new", call.getC_new());
			values.put("name", call.getName() == null ? "" : call.getName());
			// The new row is not appended to callses. The duplicate check sees it only after a
			// reload triggered by updateIndex being 0.
			Uri uri = resolver.insert(CallLog.Calls.CONTENT_URI, values);
			if (uri != null) {
				// Success is judged from the last path segment of the returned row URI. For
				// example, .../calls/57 gives "57", which matches the digits pattern and parses to
				// 57, so the result is 1. A segment of 0 gives 0, and a non-numeric segment also
				// gives 0.
				String[] uriString = uri.toString().split("/");
				String id = uriString[uriString.length - 1];
				Pattern pattern = Pattern.compile("[0-9]*");
				Matcher isNum = pattern.matcher(id);
				if (isNum.matches()) {
					int num = Integer.parseInt(id);
					System.out.println("====111=====" + num);
					return num == 0 ? (byte) 0 : (byte) 1;
				} else {
					System.out.println("====333=====");
					return 0;
				}
			} else {
				System.out.println("====222=====");
				return 0;
			}
		} else {
			System.out.println("====333=====");
			return 0;
		}

	}

	/**
	 * 
	 * @Description:读取短信
	 * @param context
	 * @return List<Sms>，没有短信或查询失败时为null
	 */
	public static List<Sms> getSmsInPhone(Context context) {
		// Unlike the other readers, this returns null instead of an empty list when there are no
		// messages or a SQLiteException occurs. insertSms relies on that null to skip its
		// duplicate check.
		List<Sms> smsList = new ArrayList<Sms>();
		Cursor cur = null;
		try {
			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[] { "_id", "address", "person",
					"body", "date", "type", "thread_id", "protocol", "read",
					"status", "service_center" };
			Uri uri = Uri.parse("content://sms/");
			// Reads every message under the sms URI, newest first. Columns are looked up by name,
			// so the projection order does not matter here.
			cur = cr.query(uri, projection, null, null, "date desc"); // 获取手机内部短信
			if (cur != null && cur.moveToFirst()) {
				do {
					Sms sms = new Sms();
					sms.setId(cur.getInt(cur.getColumnIndex("_id")));
					sms.setPerson(cur.getString(cur.getColumnIndex("person")));
					sms.setAddress(cur.getString(cur.getColumnIndex("address")));
					sms.setBody(cur.getString(cur.getColumnIndex("body")));
					sms.setService_center(cur.getString(cur
							.getColumnIndex("service_center")));
					sms.setRead(cur.getInt(cur.getColumnIndex("read")));
					sms.setProtocol(cur.getInt(cur.getColumnIndex("protocol")));
					sms.setThread_id(cur.getInt(cur.getColumnIndex("thread_id")));
					sms.setStatus(cur.getInt(cur.getColumnIndex("status")));
					// The date column is read as text and parsed to a long. A null or non-numeric
					// value throws NumberFormatException, which is not caught here, but the
					// finally block still closes the cursor.
					sms.setDate(Long.parseLong(cur.getString(cur.getColumnIndex("date"))));
					sms.setType(cur.getInt(cur.getColumnIndex("type")));
					smsList.add(sms);
				} while (cur.moveToNext());
				return smsList;
			}
			// Reached for a null cursor or an empty result.
			return null;
		} catch (SQLiteException ex) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}

	// 删除所有短信
	public static void deleteSms(Context context) {
		// Deletes every row under the sms URI with no selection and discards the deleted count.
		// The smses snapshot is not cleared, so until updateIndex is set to 0, insertSms still
		// compares against the deleted messages.
		ContentResolver cr = context.getContentResolver();
		Uri mSmsIuri = Uri.parse("content://sms/");
		cr.delete(mSmsIuri, null, null);
	}

	/**
	 * 
	 * @param context
	 * @param info
	 * @return 0-插入失败 1-成功 2-重复（不需要插入）
	 */
	public static byte insertSms(Context context, Sms info) {
		// Loads the SMS snapshot when needed. smses can still be null afterwards, and that case
		// goes to the else branch.
		isDataSelectSms(context);
		Uri insert = null;
		boolean flag = false;
		// 如果本地已经存在相同的记录，则放弃插入
		if (smses != null) {
			for (Sms s : smses) {
				// The duplicate test is by date alone, compared as long values; a different
				// message with the same timestamp counts as existing and yields 2.
				if (info.getDate().longValue() == s.getDate().longValue()) {
					return 2;
				}
			}
			if (!flag) {
				ContentResolver cr = context.getContentResolver();
				ContentValues values = new ContentValues();
				values.put("person",
						info.getPerson() == null ? "" : info.getPerson());
				values.put("address",
						info.getAddress() == null ? "" : info.getAddress());
				values.put("body", info.getBody() == null ? "" : info
						.getBody());
				values.put("service_center", info.getService_center() == null ? "" : info.getService_center());
				values.put("read", info.getRead());
				values.put("protocol", info.getProtocol());
				values.put("status", info.getStatus());
				values.put("date", info.getDate());
				values.put("type", info.getType());
				insert = cr.insert(Uri.parse("content://sms/"), values);
			}
		} else {
			// With no snapshot to compare against, the message is inserted directly, using the
			// same column mapping as the branch above and turning nulls into empty strings.
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("person",
					info.getPerson() == null ? "" : info.getPerson());
			values.put("address",
					info.getAddress() == null ? "" : info.getAddress());
			values.put("body", info.getBody() == null ? "" : info.getBody());
			values.put("service_center", info.getService_center() == null ? "" : info.getService_center());
			values.put("read", info.getRead());
			values.put("protocol", info.getProtocol());
			values.put("status", info.getStatus());
			values.put("date", info.getDate());
			values.put("type", info.getType());
			insert = cr.insert(Uri.parse("content://sms/"), values);
		}
		// Same result rule as insertCall: a numeric, non-zero last URI segment gives 1, anything
		// else gives 0. The new message is not added to smses.
		if (insert != null) {
			String[] uriString = insert.toString().split("/");
			String id = uriString[uriString.length - 1];
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(id);
			if (isNum.matches()) {
				int num = Integer.parseInt(id);
				return num == 0 ? (byte) 0 : (byte) 1;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}
	

	/**
	 * 
	 * @Description:把数据变为最初的那样
	 */
	public void loseContactpeoples() {
		// Clears both static lists and sets them to null, so the next contact insert reloads from
		// the provider through isDataSelectContackPeoples. Nothing happens when contackPeoples is
		// already null. The two fields normally refer to the same list, so the second clear finds
		// it already empty.
		if (contackPeoples != null) {
			contackPeoples.clear();
			ContactPeoples.clear();
			ContactPeoples = null;
			contackPeoples = null;
			System.out.println("cccccccccccccc===" + contackPeoples);
		}

	}

	/**
	 * 
	 * @param context
	 * @param people
	 * @return 0-插入失败 1-成功 2-重复（不需要插入）
	 */
	public static byte insertContackPeoples(Context context,
			ContactPeople people) {
		// Makes sure contackPeoples holds the local contacts, reloading when updateIndex is 0 or
		// no snapshot exists.
		isDataSelectContackPeoples(context);
		Log.i("aaa", "-------1---------");
		Uri rawContactUri = null;
		if (people != null) {
			boolean isRecove = false;
			if (contackPeoples != null) {
				Log.i("aaa", "-------3---------");
				for(ContactPeople contactPeople:contackPeoples){
					System.out.println("==本地联系人号码集合333"+contactPeople.toString());
				}
				int connn = 0;
				// Four rules mark the incoming contact as a duplicate, and the method returns 2 at
				// the first local contact that matches. Rule 1: same name and same first number,
				// when both lists are non-empty. Rule 2: incoming list empty but not null, local
				// list null, same name. Rule 3: both names null and same first number. Rule 4:
				// same non-null name, with the incoming list null or empty. Example: incoming "Li"
				// with 123 and 456 against local "Li" with 123 matches rule 1.
				for (ContactPeople c : contackPeoples) {
					System.out.println("pc传过来的联系人" + people.toString()
							+ "本地的联系人" + c.toString() + connn++);
					// 如果名字和号码都相同，则不进行插入
					if (people.getPhoneList() != null
							&& people.getPhoneList().size()!=0
							&& c.getPhoneList() != null
							&& c.getPhoneList().size()!=0
							&& hasSame(people.getPhoneList(),c.getPhoneList())
							&& people.getDisplay_name() != null
							&& people.getDisplay_name().equals(
									c.getDisplay_name())) {
						Log.i("aaa", "-------111---------");
						return 2;
					}
					// 如果号码为空，而名字相同
					if (people.getPhoneList() != null && people.getPhoneList().isEmpty() && c.getPhoneList() == null
							&& people.getDisplay_name() != null
							&& people.getDisplay_name().equals(c.getDisplay_name())) {
						Log.i("aaa", "-------222---------");
						return 2;
					}
					// 姓名都为空，而号码相同
					if (people.getDisplay_name() == null && c.getDisplay_name() == null
							&& c.getPhoneList() != null
							&& hasSame(
									c.getPhoneList(),
							people.getPhoneList())) {
						Log.i("aaa", "-------333---------");
						return 2;
					}
					// 如果插入的名字不为空，号码为空
					if (people.getDisplay_name() != null && people.getDisplay_name().equals(c.getDisplay_name())
							&& (people.getPhoneList()==null || people.getPhoneList().isEmpty())) {
						return 2;
					}
				}
			}
			if (!isRecove) {
				Log.i("aaa", "-------4---------");
				// 联系人显示名称
				ContentValues values = new ContentValues();
				// Creates the contact row through the Contacts.People URI with only the display
				// name; a null name is stored as an empty string.
				values.put("name", people.getDisplay_name() == null ? "" : people.getDisplay_name());

				rawContactUri = context.getContentResolver().insert(
						Contacts.People.CONTENT_URI, values);
				// The numeric id of the returned URI becomes raw_contact_id for every data row
				// below. It is 0 when the insert returned null, and in that case the data rows are
				// skipped.
				long rawContactId = rawContactUri != null ? ContentUris
						.parseId(rawContactUri) : 0;
				if (rawContactUri != null) {
					Log.i("aaa", "-------5---------");
					// A null phone list becomes an empty one, so no phone rows are written while
					// the other data rows still are. data2 holds the type code taken from
					// ContactPhone2.
					List<ContactPhone2> phones = people.getPhoneList() != null ? people.getPhoneList() : new ArrayList<ContactPhone2>();
					System.out.println("============phonelsit"+phones.toString());
					for (ContactPhone2 phone : phones) {
						Log.i("aaa", "-------6---------");
						values.clear();
						values.put("raw_contact_id", rawContactId);
						values.put("mimetype",
								"vnd.android.cursor.item/phone_v2");
						values.put(
								"data1",
								phone.getPhoneNumber() == null ? "" : phone
										.getPhoneNumber());
						values.put("data2", phone.getPhoneType());
						context.getContentResolver().insert(
								ContactsContract.Data.CONTENT_URI, values);
					}
					// 添加Email
					values.clear();
					// One row each is written for email, nickname, postal address, IM, company and
					// note. Each row is written even when the value is missing, with data1 then
					// set to an empty string.
					values.put("raw_contact_id", rawContactId);
					values.put("mimetype", "vnd.android.cursor.item/email_v2");
					values.put("data1", people.getEmail() == null ? "" : people
							.getEmail());
					context.getContentResolver().insert(
							ContactsContract.Data.CONTENT_URI, values);

					// 添加昵称nickname

					values.clear();
					values.put("raw_contact_id", rawContactId);
					values.put("mimetype", "vnd.android.cursor.item/nickname");
					values.put("data1", people.getNickname() == null ? ""
							: people.getNickname());
					context.getContentResolver().insert(
							ContactsContract.Data.CONTENT_URI, values);

					// 添加地址
					values.clear();
					values.put("raw_contact_id", rawContactId);
					values.put("mimetype",
							"vnd.android.cursor.item/postal-address_v2");
					values.put("data1",
							people.getAddress() == null ? "" : people
									.getAddress());
					context.getContentResolver().insert(
							ContactsContract.Data.CONTENT_URI, values);

					// 添加IM
					values.clear();
					values.put("raw_contact_id", rawContactId);
					values.put("mimetype", "vnd.android.cursor.item/im");
					values.put("data1", people.getIm() == null ? "" : people
							.getIm());
					context.getContentResolver().insert(
							ContactsContract.Data.CONTENT_URI, values);

					// 添加公司
					values.clear();
					values.put("raw_contact_id", rawContactId);
					values.put("mimetype",
							"vnd.android.cursor.item/organization");
					values.put("data1",
							people.getCompany() == null ? "" : people
									.getCompany());
					context.getContentResolver().insert(
							ContactsContract.Data.CONTENT_URI, values);

					// 添加备注
					values.clear();
					values.put("raw_contact_id", rawContactId);
					values.put("mimetype", "vnd.android.cursor.item/note");
					values.put("data1", people.getNote() == null ? "" : people
							.getNote());
					context.getContentResolver().insert(
							ContactsContract.Data.CONTENT_URI, values);
				}

				System.out.println("sharukaishi==end=");
				if (people != null) {
					if (contackPeoples != null) {
						// Appends the incoming contact to the snapshot, so a repeat of it in the
						// same session matches a duplicate rule. This happens even when the
						// provider insert returned null.
						contackPeoples.add(people);
					}
				}

			}
		}

		// The result follows the same URI rule as insertCall. It is 0 when people is null, because
		// rawContactUri is then still null.
		if (rawContactUri != null) {
			String[] uriString = rawContactUri.toString().split("/");
			String id = uriString[uriString.length - 1];
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(id);
			if (isNum.matches()) {
				int num = Integer.parseInt(id);
				return num == 0 ? (byte) 0 : (byte) 1;
			} else {
				return 0;
			}
		} else {
			return 0;
		}

	}
	// 比较两个号码列表的第一个号码是否相同
	private static boolean hasSame(List<ContactPhone2> phones, List<ContactPhone2> sourPhones) {
		// Compares only the first entry of each list. It is true when phones has a non-null first
		// element whose number is non-null and equals the first number of sourPhones. Example:
		// [123, 456] against [123] gives true, while [456, 123] against [123] gives false.
		// sourPhones must be non-empty, because its first element is read without a check.
		return phones.size()>0&&phones.get(0)!=null&&phones.get(0).getPhoneNumber()!=null&&phones
		.get(0).getPhoneNumber().equals(sourPhones.get(0).getPhoneNumber());
	}
	/**
	 * Applies the same duplicate rules as insertContackPeoples but writes the contact as one
	 * ContactsContract batch. It returns 1 whenever no duplicate rule fires, including for a null
	 * people and when applyBatch throws, so the result does not show whether anything was written.
	 */
	public static byte insertContackPeoplestest(Context context,
			ContactPeople people) {
		isDataSelectContackPeoples(context);
		Log.i("aaa", "-------1---------");
		if (people != null) {
			boolean isRecove = false;
			if (contackPeoples != null) {
				Log.i("aaa", "-------3---------");
				int connn = 0;
				for (ContactPeople c : contackPeoples) {
					System.out.println("pc传过来的联系人" + people.toString()
							+ "本地的联系人" + c.toString() + connn++);
					// 如果名字和号码都相同，则不进行插入
					if (people.getPhoneList() != null
					&& people.getPhoneList().size()!=0
							&& c.getPhoneList() != null
							&& c.getPhoneList().size()!=0
							&& hasSame(people.getPhoneList(),c.getPhoneList())
							&& people.getDisplay_name() != null
							&& people.getDisplay_name().equals(
									c.getDisplay_name())) {
						Log.i("aaa", "-------111---------");
						return 2;
					}
					// 如果号码为空，而名字相同
					if (people.getPhoneList() != null
							&& people.getPhoneList().isEmpty()
							&& c.getPhoneList() == null
							&& people.getDisplay_name() != null
							&& people.getDisplay_name().equals(c.getDisplay_name())) {
						Log.i("aaa", "-------222---------");
						return 2;
					}
					// 姓名都为空，而号码相同
					if (people.getDisplay_name() == null
							&& c.getDisplay_name() == null
							&& c.getPhoneList() != null
							&& hasSame(
									c.getPhoneList(),people.getPhoneList())) {
						Log.i("aaa", "-------333---------");
						return 2;
					}
					// 如果插入的名字不为空，号码为空
					if (people.getDisplay_name() != null && people.getDisplay_name().equals(c.getDisplay_name())
							&& (people.getPhoneList() == null
									|| people.getPhoneList().isEmpty())) {
						return 2;
					}
				}
			}
			if (!isRecove) {
				Log.i("aaa", "-------4---------");
				System.out.println("sharukaishi===");

				// 批量添加联系人

				int rawContactId = 0;
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				ContentProviderOperation operation = null;
				// Operation 0 creates a raw contact with null account type and name. The
				// rawContactId of 0 passed to withValueBackReference is this operation's index, so
				// each later row receives the id the batch produces for it when applied.
				operation = ContentProviderOperation
						.newInsert(ContactsContract.RawContacts.CONTENT_URI)
						.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE,
								null)
						.withValue(ContactsContract.RawContacts.ACCOUNT_NAME,
								null).build();
				operations.add(operation);
				// The display name is stored as the structured name's given name, or as an empty
				// string when null.
				operation = ContentProviderOperation
						.newInsert(
								ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
								rawContactId)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
								people.getDisplay_name() == null ? "" : people
										.getDisplay_name()).build();
				operations.add(operation);

				// 添加电话
				Log.i("aaa", "-------5---------");
				// Adds one phone row per entry, storing null numbers as empty strings; a null list
				// adds no phone rows.
				List<ContactPhone2> phoneList = people.getPhoneList();
				if (phoneList != null) {
					for (ContactPhone2 phone : phoneList) {
						operation = ContentProviderOperation
								.newInsert(
										ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
										rawContactId)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
								.withValue(
										ContactsContract.CommonDataKinds.Phone.NUMBER,
										phone.getPhoneNumber() == null ? ""
												: phone.getPhoneNumber())
								.withValue(
										ContactsContract.CommonDataKinds.Phone.TYPE,
										phone.getPhoneType()).build();
						operations.add(operation);
					}
				}

				// 添加email
				operation = ContentProviderOperation
						.newInsert(
								ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
								rawContactId)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Email.DATA,
								people.getEmail() == null ? "" : people
										.getEmail()).build();
				operations.add(operation);

				// 昵称
				operation = ContentProviderOperation
						.newInsert(
								ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID,
								rawContactId)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Nickname.NAME,
								people.getNickname() == null ? "" : people
										.getNickname()).build();
				operations.add(operation);

				// 地址
				operation = ContentProviderOperation
						.newInsert(
								ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID,
								rawContactId)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
								people.getAddress() == null ? "" : people
										.getAddress()).build();
				operations.add(operation);

				// IM
				operation = ContentProviderOperation
						.newInsert(
								ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.Im.RAW_CONTACT_ID,
								rawContactId)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Im.DATA,
								people.getIm() == null ? "" : people.getIm())
						.build();
				operations.add(operation);

				// 组织
				operation = ContentProviderOperation
						.newInsert(
								ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
								rawContactId)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Organization.COMPANY,
								people.getCompany() == null ? "" : people
										.getCompany()).build();
				operations.add(operation);

				// 备忘录
				operation = ContentProviderOperation
						.newInsert(
								ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID,
								rawContactId)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Note.NOTE,
								people.getNote() == null ? "" : people
										.getNote()).build();
				operations.add(operation);
				// applyBatch sends all operations in one call. RemoteException and
				// OperationApplicationException are only logged, and the results array is printed
				// but not inspected.
				try {
					ContentProviderResult[] results = context
							.getContentResolver().applyBatch(
									ContactsContract.AUTHORITY, operations);
					System.out.println("result===1" + results);
				} catch (RemoteException e) {
					System.out.println("result===3");
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					System.out.println("result===4");
					e.printStackTrace();
				}

				System.out.println("sharukaishi==end=");
				// The contact is appended to the snapshot whether or not the batch succeeded.
				contackPeoples.add(people);

			}
		}
		return 1;

	}

	/**
	 * Lists contacts that have at least one phone number, giving each ContactPeople only its id
	 * and display name. getLuoContactList fills in the rest for a single entry. The result is an
	 * empty list when the query returns a null cursor.
	 */
	public List<ContactPeople> GetContactList(Context context) {
		List<ContactPeople> list_ShowData = new ArrayList<ContactPeople>();
		Cursor cursor_nameNum = context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

		int count = 0;
		if (cursor_nameNum != null) {
			while (cursor_nameNum.moveToNext()) {

				String name = "";
				String contactId = "";

				String has_phoneNumber = cursor_nameNum.getString(cursor_nameNum
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				ContactPeople showData = new ContactPeople();
				// HAS_PHONE_NUMBER is compared as the string "1"; contacts without numbers are
				// left out of the list.
				if (has_phoneNumber.equals("1")) {
					name = cursor_nameNum.getString(cursor_nameNum
							.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					contactId = cursor_nameNum.getString(cursor_nameNum
							.getColumnIndex(ContactsContract.Contacts._ID));
					showData.setDisplay_name(name);
					showData.set_id(contactId);
					list_ShowData.add(showData);
				}
				System.out.println("GetContactList#### count " + count);
				count++;
			}
			cursor_nameNum.close();
		}

		return list_ShowData;
	}

	
	/**
	 * 
	 * @Description:获取所有联系人
	 * @param context
	 * @return List<ContactPeople>
	 */
	public static List<ContactPeople> contackPeoples(Context context) {
		// Sorted by display name with the localized collation. Each contact costs a second query
		// for its phone rows, keyed by its _id.
		Cursor cur = context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null,
				ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		// Column indices are looked up once and reused for every row.
		final int idColumn = cur
				.getColumnIndex(ContactsContract.Contacts._ID);
		final int displayNameColumn = cur
				.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		if (cur != null && cur.moveToFirst()) {
			do {
				ContactPeople contactPeople = new ContactPeople();
				System.out
						.println("==本地联系人kssss===" + contactPeople.toString());
				final String contactId = cur.getString(idColumn);
				final String disPlayName=cur.getString(displayNameColumn);
				// The selection is built by concatenating the contact id into the string.
				final Cursor phones = context.getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ "=" + contactId, null, null);
				// The phone list is set only inside this branch, so a contact without phone
				// rows is added with a null phone list. Numbers failing
				// isRightPhone are dropped, and if all are dropped the list is empty, not null.
				// The duplicate rules in the insert methods test for these shapes.
				if (phones != null && phones.moveToFirst()) {
					List<ContactPhone2> contactPhoneList = new ArrayList<ContactPhone2>();
					do {
						ContactPhone2 contactPhone = new ContactPhone2();
						final String phoneNumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						final int type = phones
								.getInt(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
						contactPhone.setPhoneNumber(phoneNumber);
						contactPhone.setPhoneType(type);
						if (isRightPhone(contactPhone)) {
							contactPhoneList.add(contactPhone);
							System.out.println("bendihaomashi " + phoneNumber + "===" + type);
						}
					} while (phones.moveToNext());
					contactPeople.setPhoneList(contactPhoneList);
				}
				contactPeople.setDisplay_name(disPlayName);
				phones.close();
				// Contacts are appended to the static ContactPeoples list, which is also the
				// return value, so the caller and the static field share one list.
				ContactPeoples.add(contactPeople);
				System.out.println("==本地联系人结果===" + contactPeople.toString());
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		System.out.println("cccccccccccccccc 3c" + ContactPeoples);
		return ContactPeoples;
	}

	// 是否查询数据库
	private static void isDataSelectCalls(Context context) {
		// Reloads when nothing is cached or updateIndex is 0, then sets updateIndex to 1; see the
		// field for how this affects the other two snapshots.
		if (callses == null || updateIndex == 0) {
			updateIndex = 1;
			callses = getCallPhone(context);
		}
	}

	// 是否查询数据库
	private static void isDataSelectSms(Context context) {
		// getSmsInPhone returns null for an empty inbox, so in that case smses stays null and this
		// check reloads on every call.
		if (updateIndex == 0 || smses == null) {
			updateIndex = 1;
			smses = getSmsInPhone(context);
		}
	}

	// 是否查询数据库
	private static void isDataSelectContackPeoples(Context context) {
		if (updateIndex == 0 || contackPeoples == null) {
			updateIndex = 1;
			System.out.println("========isDataSelectContackPeoples===========");
			// A fresh target list is created before contackPeoples(Context) fills it, and
			// afterwards both statics point to that same list.
			ContactPeoples = new ArrayList<ContactPeople>();
			contackPeoples = contackPeoples(context);
		}
	}

	// 查询联系人详细资料
	public void getLuoContactList(Context context, ContactPeople info) {
		// Fills info in place from its _id, running one query each for phones, email, nickname,
		// postal address, IM, company and note. Text fields that come back null are set to empty
		// strings. When a contact has several rows of one kind, each row overwrites the field, so
		// the last row read is kept.
		List<ContactPhone2> listPhoneNumber = new ArrayList<ContactPhone2>(); // 初始化号码列表
		System.out.println("getLuoContactList start");
		String number = "";
		int count = 0;
		String contactId = info.get_id(); // 初始化联系人ID
		String name = info.getDisplay_name();
		name = name == null ? "" : name;
		info.setDisplay_name(name); // 初始化联系人显示名称

		// *************************** 读取电话。

		Cursor phoneCurse = context
				.getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ "=" + contactId, null, null);
		System.out.println("phonecurse" + phoneCurse);
		if (phoneCurse != null && phoneCurse.moveToFirst()) {
			do {
				number = phoneCurse
						.getString(phoneCurse
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); // 读取电话(可能有多个)
				int type = phoneCurse
						.getInt(phoneCurse
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
				System.out.println("phonecurse" + number);
				ContactPhone2 phoneInfo = new ContactPhone2();
				phoneInfo.setPhoneNumber(number);
				phoneInfo.setPhoneType(type);
				if (isRightPhone(phoneInfo)) {
					listPhoneNumber.add(phoneInfo);
					System.out.println("=========备份的电话号码集合"+phoneInfo.toString());
				}
			} while (phoneCurse.moveToNext());

			info.setPhoneNo(listPhoneNumber.size());
			System.out.println("phoneNo==" + info.getPhoneNo());
			info.setPhoneList(listPhoneNumber);
		}
		phoneCurse.close();

		// *************************** 读取电子邮件。
		Cursor emailCur = context
				.getContentResolver()
				.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID
								+ "=" + contactId, null, null);
		if (emailCur != null && emailCur.moveToFirst()) {
			do {
				String email = emailCur
						.getString(emailCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				info.setEmail(email == null ? "" : email);
			} while (emailCur.moveToNext());
		}
		emailCur.close();
		// *************************** 读取昵称。
		Cursor nickNameCur = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data._ID,
						ContactsContract.CommonDataKinds.Nickname.NAME },
				ContactsContract.Data.CONTACT_ID + " = " + contactId
						+ " AND " + ContactsContract.Data.MIMETYPE + "='"
						+ ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
						+ "'", null, null);
		// Nickname, IM, organization and note rows are selected from the Data table by contact id
		// together with the matching MIMETYPE.
		if (nickNameCur != null && nickNameCur.moveToFirst()) {
			do {
				String nickname_ = nickNameCur.getString(nickNameCur
						.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
				Log.i("nickname_", nickname_);
				info.setNickname(nickname_ == null ? "" : nickname_);
			} while (nickNameCur.moveToNext());
		}
		nickNameCur.close();
		// *************************** 读取地址。
		Cursor structuredNameCur = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
						+ " = " + contactId, null, null);
		if (structuredNameCur != null && structuredNameCur.moveToFirst()) {
			do {
				String address = structuredNameCur
						.getString(structuredNameCur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
				address = address == null ? "" : address;
				info.setAddress(address);
			} while (structuredNameCur.moveToNext());
		}

		structuredNameCur.close();
		Cursor imCur = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data._ID,
						ContactsContract.CommonDataKinds.Im.PROTOCOL,
						ContactsContract.CommonDataKinds.Im.DATA },
				ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND "
						+ ContactsContract.Data.MIMETYPE + "='"
						+ ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE
						+ "'", null, null);
		if (imCur != null && imCur.moveToFirst()) {
			String ims;
			do {
				ims = imCur
						.getString(imCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
				info.setIm(ims == null ? "" : ims);
			} while (imCur.moveToNext());
			System.out.println("==ims" + ims);
		}
		imCur.close();

		// 查询公司，职位
		Cursor orgCur = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				new String[] {
						ContactsContract.Data._ID,
						ContactsContract.CommonDataKinds.Organization.COMPANY,
						ContactsContract.CommonDataKinds.Organization.TITLE },
				ContactsContract.Data.CONTACT_ID
						+ "="
						+ contactId
						+ " AND "
						+ ContactsContract.Data.MIMETYPE
						+ "='"
						+ ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
						+ "'", null, null);
		// The company is read from the Organization DATA column, which is the same data1 column
		// that both insert methods write the company to.
		if (orgCur != null && orgCur.moveToFirst()) {
			do {
				String company = orgCur
						.getString(orgCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
				info.setCompany(company == null ? "" : company);
			} while (orgCur.moveToNext());
		}
		orgCur.close();
		// 查询备注
		Cursor noteCur = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data._ID,
						ContactsContract.CommonDataKinds.Note.NOTE },
				ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND "
						+ ContactsContract.Data.MIMETYPE + "='"
						+ ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
						+ "'", null, null);
		if (noteCur != null && noteCur.moveToFirst()) {
			do {
				String noteinfo = noteCur
						.getString(noteCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
				info.setNote(noteinfo == null ? "" : noteinfo);
			} while (noteCur.moveToNext());
		}
		noteCur.close();

		System.out.println("ContactList count " + count);
		System.out.println("getLuoContactList end");
	}
	
	// 过滤掉空号码和邮箱形式的号码
	private static boolean isRightPhone(ContactPhone2 contactPhone) {
		return contactPhone.getPhoneNumber()!=null&&contactPhone.getPhoneNumber().indexOf("@")==-1&&!contactPhone.getPhoneNumber().isEmpty();
	}
}
