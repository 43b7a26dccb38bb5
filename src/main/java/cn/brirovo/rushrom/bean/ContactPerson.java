/*
 * Decodes one contact from a little-endian binary stream, in this order: display name, nickname, a
 * count followed by that many phone entries, then address, email, im, company and note. Each
 * string is a 32-bit byte length followed by UTF-8 bytes, read through the private readInt and
 * readBytes helpers. Both helpers share the buf and buffer scratch fields. Each phone entry
 * becomes a ContactPhone2 in phoneList. readFrom passes any IOException on to its caller, leaving
 * fields decoded before the failure set.
 */
package cn.brirovo.rushrom.bean;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 包含通讯录对象所有属性信息
 */
public final class ContactPerson {
	private String contactId;
	private String displayName;
	private String phoneNumbers;
	private String nickname;
	private String address;
	private String email;
	private String im;
	private String company;
	private String note;

	private int phoneCount;
	/**
	 * Raw List that holds ContactPhone2 objects when filled by readFrom. setPhoneList and
	 * setPhones can store any list here.
	 */
	private List phoneList;

	/**
	 * Scratch state overwritten by every readInt and readBytes call. toString prints it, so its
	 * output shows the bytes of the last field read.
	 */
	private byte[] buf = null;
	private ByteBuffer buffer = null;
	private int phoneNo2;

	/**
	 * Reads the next four bytes as a little-endian int, so 03 00 00 00 gives 3. readFully throws
	 * EOFException if fewer than four bytes remain.
	 */
	private int readInt(DataInputStream stream) throws IOException {
		buf = new byte[4];
		Arrays.fill(buf, (byte) 0);
		stream.readFully(buf);
		buffer = ByteBuffer.wrap(buf, 0, 4);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		return buffer.getInt();
	}

	/**
	 * Reads exactly length bytes in chunks of at most 8192, growing the output as data arrives
	 * rather than making one allocation of length bytes. A negative length throws IOException, and
	 * an early end of stream throws EOFException.
	 */
	private static byte[] readBytes(DataInputStream stream, int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid length: " + length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[Math.min(length, 8192)];
		int remaining = length;
		while (remaining > 0) {
			int n = stream.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n == -1) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public final int getPhoneCount() {
		return phoneCount;
	}

	public final void setPhoneCount(int phoneCount) {
		this.phoneCount = phoneCount;
	}

	/*
	 * 获取通讯录对象所有信息
	 */
	public final void readFrom(DataInputStream stream) throws IOException {
		// The field order here is the wire order. Reading one field out of order shifts every
		// later length prefix, and the rest of the contact decodes as garbage.
		try {
			// displayName
			int lName = readInt(stream);
			System.out.println("======姓名==============");
			if (lName != 0) {
				buf = readBytes(stream, lName);
				this.displayName = new String(buf, "UTF-8");
				System.out.println("+++name" + new String(buf, "UTF-8"));
			}

			// nickName
			int lnickName = readInt(stream);
			System.out.println("======昵称==============" + stream);
			if (lnickName != 0) {
				buf = readBytes(stream, lnickName);
				this.nickname = new String(buf, "UTF-8");
			}

			// phoneNo
			int pNo = readInt(stream);
			System.out.println("======phoneNo==============" + pNo);
			// phoneCount is stored before the entries are read, but phoneList is only assigned
			// after every entry is read. If the stream fails mid-list, the count and the list
			// disagree, and readFrom throws so that the caller drops the contact.
			this.phoneCount = pNo;

			// 循环得到phoneList集合
			System.out.println("======号码集合==============");
			List phones = new ArrayList();

			// A count of 0 skips the loop and leaves phoneList as it was. A negative count passes
			// this test but runs no iterations, so phoneList becomes an empty list.
			if (phoneCount != 0) {
				for (int i = 0; i < pNo; i++) {

					// Each entry is a 4-byte type followed by a length-prefixed number. With two
					// entries, the loop reads type, length, bytes, then type, length, bytes again.
					int phoneType = readInt(stream);
					System.out.println("----------haomaleixing  "+phoneType);
					ContactPhone2 phone = new ContactPhone2();
					phone.setPhoneType(phoneType);

					// List 里面的 phoneNumber
					int strL = readInt(stream);
					// A zero-length number still adds the entry, with its phoneNumber left null.
					if (strL != 0) {
						buf = readBytes(stream, strL);
						String pNumber = new String(buf, "UTF-8");
						phone.setPhoneNumber(pNumber);
						System.out.println("----------haoma  "+new String(buf, "UTF-8"));
						
					}

					// 循环调取List集合
					phones.add(phone);
				}
				this.phoneList = phones;
			}

			// Address
			int lAddress = readInt(stream);
			if (lAddress != 0) {
				buf = readBytes(stream, lAddress);
				this.address = new String(buf, "UTF-8");
			}

			// email
			int lEmail = readInt(stream);
			System.out.println("======email==============");
			if (lEmail != 0) {
				buf = readBytes(stream, lEmail);
				this.email = new String(buf, "UTF-8");
			}
		
			// im
			int linstantMessenger = readInt(stream);
			System.out.println("======im==============");
			if (linstantMessenger != 0) {			
				buf = readBytes(stream, linstantMessenger);
				this.im = new String(buf, "UTF-8");
			}

			// 公司
			int lcompany = readInt(stream);
			System.out.println("======公司==============");
			if (lcompany != 0) {
				buf = readBytes(stream, lcompany);
				this.company = new String(buf, "UTF-8");
			}
			
			//note
			int lNote = readInt(stream);
			System.out.println("=====备注==============");
			if (lNote != 0) {
			buf = readBytes(stream, lNote);
			this.note = new String(buf, "UTF-8");
			}
			
		} catch (IOException e) {
			throw e;
		}

	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final void setPhoneList(List phoneList) {
		this.phoneList = phoneList;
	}

	public final List getPhoneList() {
		return phoneList;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getAddress() {
		return address;
	}

	public final void setIm(String im) {
		this.im = im;
	}

	public final String getEmail() {
		return email;
	}

	public final void setCompany(String company) {
		this.company = company;
	}

	public final String getIm() {
		return im;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getCompany() {
		return company;
	}

	public final void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public final String getNote() {
		return note;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public final String getContactId() {
		return contactId;
	}

	public final String getDisplayName() {
		return displayName;
	}

	@Override
	public final String toString() {
		// phoneList is printed through the list's own toString, which calls ContactPhone2.toString
		// for each element.
		return "ContactPeople [_id=" + contactId + ", display_name="
				+ displayName + ", phonesNumber=" + phoneNumbers + ", phoneNo="
				+ phoneCount + ", phoneList=" + phoneList + ", nickname="
				+ nickname + ", address=" + address + ", email=" + email
				+ ", im=" + im + ", company=" + company + ", note=" + note
				+ ", buf=" + Arrays.toString(buf) + ", buffer=" + buffer
				+ ", phoneNo2=" + phoneNo2 + "]";
	}

	/*
	 * Names DataRestorer uses: id is contactId, name is displayName, phones is phoneList and
	 * organization is company.
	 */
	public final void setId(String id) {
		this.contactId = id;
	}

	public final String getId() {
		return contactId;
	}

	public final void setName(String name) {
		this.displayName = name;
	}

	public final String getName() {
		return displayName;
	}

	public final void setPhones(List phones) {
		this.phoneList = phones;
	}

	public final List getPhones() {
		return phoneList;
	}

	public final void setOrganization(String organization) {
		this.company = organization;
	}

	public final String getOrganization() {
		return company;
	}

}
