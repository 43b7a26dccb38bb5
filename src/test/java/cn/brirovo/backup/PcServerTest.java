package cn.brirovo.backup;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;

import cn.brirovo.rushrom.service.EchoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PcServerTest {

	@Test
	public void answersDeviceInfoCountsAndReadsAndInsertsContacts() throws Exception {
		ContentResolver cr = start();
		BackupRestoreTest.addContact(cr, "Li Lei", "13800000001");
		BackupRestoreTest.addSms(cr, "10086", "hello", 1500000000000L);
		BackupRestoreTest.addCall(cr, "13800000001", 1500000002000L, 35, CallLog.Calls.INCOMING_TYPE);
		Socket pc = new Socket("127.0.0.1", EchoServer.PORT);

		ByteBuffer info = request(pc, 4, new byte[0], 5);
		info.get();
		info.getLong();
		info.getInt();
		info.get();
		assertEquals(Build.MODEL, string(info));

		ByteBuffer counts = request(pc, 28, new byte[0], 29);
		assertEquals("calls, sms, contacts, labels", "1 1 1 0",
				counts.getInt() + " " + counts.getInt() + " " + counts.getInt() + " " + counts.getInt());

		ByteBuffer contact = request(pc, 10, le(4).putInt(0).array(), 11);
		assertEquals("Li Lei", string(contact));
		string(contact);
		assertEquals(1, contact.getInt());
		contact.getInt();
		assertEquals("13800000001", string(contact));

		ByteBuffer inserted = request(pc, 16, contactPayload("Han Meimei", "13900000002"), 17);
		assertEquals(1, inserted.get());
		assertEquals(2, BackupRestoreTest.snapshot(cr).stream().filter(r -> r.startsWith("contact")).count());
		assertEquals(true, BackupRestoreTest.snapshot(cr).contains("contact Han Meimei 13900000002 type 2"));
		pc.close();
	}

	@Test
	public void aCallKeepsItsTypeThroughReadAndInsert() throws Exception {
		ContentResolver cr = start();
		BackupRestoreTest.addCall(cr, "13800000003", 1500000003000L, 0, CallLog.Calls.MISSED_TYPE);
		Socket pc = new Socket("127.0.0.1", EchoServer.PORT);
		request(pc, 28, new byte[0], 29);
		ByteBuffer call = request(pc, 6, le(4).putInt(0).array(), 7);
		assertEquals(CallLog.Calls.MISSED_TYPE, call.getInt(0));
		cr.delete(CallLog.Calls.CONTENT_URI, null, null);
		assertEquals(1, request(pc, 12, call.array(), 13).get());
		assertEquals(true, BackupRestoreTest.snapshot(cr).contains("call 13800000003 1500000003000 0 3"));
		pc.close();
	}

	@Test
	public void anUnknownCommandAndADroppedConnectionLeaveTheServerServing() throws Exception {
		start();
		Socket pc = new Socket("127.0.0.1", EchoServer.PORT);
		pc.getOutputStream().write(packet(0x7A, new byte[0]));
		assertEquals(Build.MODEL, deviceModel(pc));
		Socket dropped = new Socket("127.0.0.1", EchoServer.PORT);
		dropped.getOutputStream().write(new byte[] { 10, 4, 0 });
		dropped.close();
		Socket next = new Socket("127.0.0.1", EchoServer.PORT);
		assertEquals(Build.MODEL, deviceModel(next));
		pc.close();
		next.close();
	}

	@Test
	public void aHeaderThatArrivesInTwoPiecesIsReadWhole() throws Exception {
		ContentResolver cr = start();
		BackupRestoreTest.addContact(cr, "Li Lei", "13800000001");
		BackupRestoreTest.addContact(cr, "Han Meimei", "13900000002");
		Socket pc = new Socket("127.0.0.1", EchoServer.PORT);
		request(pc, 28, new byte[0], 29);
		String second = string(request(pc, 10, le(4).putInt(1).array(), 11));
		byte[] whole = packet(10, le(4).putInt(1).array());
		pc.getOutputStream().write(whole, 0, 3);
		pc.getOutputStream().flush();
		Thread.sleep(300);
		assertEquals(second, string(request(pc, whole, 3, 11)));
		pc.close();
	}

	@Test
	public void aContactWithoutANameIsInsertedBesideALocalContactWithoutANumber() throws Exception {
		ContentResolver cr = start();
		ContentValues raw = new ContentValues();
		raw.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
		ContentValues name = new ContentValues();
		name.put(ContactsContract.Data.RAW_CONTACT_ID, Long.parseLong(
				cr.insert(ContactsContract.RawContacts.CONTENT_URI, raw).getLastPathSegment()));
		name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		name.put("data1", "Li Lei");
		cr.insert(ContactsContract.Data.CONTENT_URI, name);
		Socket pc = new Socket("127.0.0.1", EchoServer.PORT);
		request(pc, 28, new byte[0], 29);
		assertEquals(1, request(pc, 16, contactPayload("", "13900000002"), 17).get());
		assertEquals(true, BackupRestoreTest.snapshot(cr).stream().anyMatch(r -> r.endsWith(" 13900000002 type 2")));
		pc.close();
	}

	private static ContentResolver start() {
		PhoneProviders.install();
		Robolectric.setupService(EchoServer.class);
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	private static String deviceModel(Socket pc) throws IOException {
		ByteBuffer info = request(pc, 4, new byte[0], 5);
		info.position(1 + 8 + 4 + 1);
		return string(info);
	}

	private static byte[] contactPayload(String name, String number) {
		ByteBuffer b = le(256);
		putString(b, name);
		putString(b, "");
		b.putInt(1).putInt(2);
		putString(b, number);
		for (int i = 0; i < 5; i++) {
			putString(b, "");
		}
		byte[] out = new byte[b.position()];
		b.flip();
		b.get(out);
		return out;
	}

	/** sends one command and returns the payload of the reply, which must be of the given type */
	private static ByteBuffer request(Socket pc, int cmd, byte[] payload, int reply) throws IOException {
		return request(pc, packet(cmd, payload), 0, reply);
	}

	/** sends the packet from the given offset on and returns the payload of the reply */
	private static ByteBuffer request(Socket pc, byte[] packet, int from, int reply) throws IOException {
		pc.setSoTimeout(20000);
		pc.getOutputStream().write(packet, from, packet.length - from);
		DataInputStream in = new DataInputStream(pc.getInputStream());
		byte[] header = new byte[8];
		in.readFully(header);
		assertEquals(reply, header[0]);
		byte[] body = new byte[ByteBuffer.wrap(header, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt()];
		in.readFully(body);
		return ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] packet(int cmd, byte[] payload) {
		return le(8 + payload.length).put((byte) cmd).putInt(payload.length).put(new byte[3]).put(payload).array();
	}

	private static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static void putString(ByteBuffer b, String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		b.putInt(bytes.length).put(bytes);
	}

	private static String string(ByteBuffer b) {
		byte[] bytes = new byte[b.getInt()];
		b.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
