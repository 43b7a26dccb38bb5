/*
 * Holds one contact and fills it from a binary stream in which every count and length is a 4-byte
 * little-endian int. FromBuffer reads the display name, nickname, phone count and each phone's
 * type and number, then address, email, IM, company and note. Each field's position depends on all
 * earlier ones, so changing the order breaks every field after it. The scratch fields buf and
 * buffer are overwritten by each read. _id, phonesNumber and phoneNo2 are not read from the
 * stream.
 */
package cn.brirovo.rushrom.vo;

import cn.brirovo.rushrom.bean.ContactPhone2;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 联系人
 *
 */
public class ContactPeople 
{
	private String _id;
	private String display_name;        //姓名
	private String phonesNumber;  	    //号码组合	
	private int phoneNo;                //手机个数
	private List<ContactPhone2> phoneList;
	private String nickname;            //昵称
	private String address;             //通信地址
	private String email;               //电子邮件
	private String im;                  //聊天账号
	private String company;             //公司
	private String note;                //备注
	private byte[] buf = null;
	private ByteBuffer buffer = null;
	private int phoneNo2;

	public int getPhoneNo() {
		return phoneNo;
	}


	public void setPhoneNo(int phoneNo) {
		this.phoneNo = phoneNo;
	}



	public List<ContactPhone2> getPhoneList() {
		return phoneList;
	}


	public void setPhoneList(List<ContactPhone2> phoneList) {
		this.phoneList = phoneList;
	}


	public String getNickname() {
		return nickname;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	public String getAddress() {
		return address;
	}


	public void setAddress(String address) {
		this.address = address;
	}


	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	public String getIm() {
		return im;
	}


	public void setIm(String im) {
		this.im = im;
	}


	public String getCompany() {
		return company;
	}


	public void setCompany(String company) {
		this.company = company;
	}

	public String getNote() {
		return note;
	}


	public void setNote(String note) {
		this.note = note;
	}

	@Override
	public String toString() {
		return "ContactPeople [_id=" + _id + ", display_name=" + display_name
				+ ", phonesNumber=" + phonesNumber + ", phoneNo=" + phoneNo
				+ ", phoneList=" + phoneList + ", nickname=" + nickname
				+ ", address=" + address + ", email=" + email + ", im=" + im
				+ ", company=" + company + ", note=" + note + ", buf="
				+ Arrays.toString(buf) + ", buffer=" + buffer + ", phoneNo2="
				+ phoneNo2 + "]";
	}


	/**
	 * 转换成客户端类
	 * @param dis 输入流
	 */
	public void FromBuffer(DataInputStream dis) {
		// An IOException, such as an early end of stream, is caught below and stops parsing, so
		// the fields after the failure keep their previous values.
		try {

			int _idSize = getShortlent(dis);
			System.out.println("======姓名==============");
			// A zero length reads no bytes and leaves the name unset; every string field below
			// repeats this zero check.
			if(_idSize != 0){
				buf = null;
				buf = new byte[_idSize];
				Arrays.fill(buf, (byte) 0);
				dis.readFully(buf);
				//displayname
				String _id = new String(buf, "UTF-8");
				this.setDisplay_name(_id);
				System.out.println("+++name"+new   String(buf,   "UTF-8"));
			}
			int DnameSize =  getShortlent(dis);
			System.out.println("======昵称=============="+dis);
			if(DnameSize != 0){
				buf = null;
				buf = new byte[DnameSize];
				Arrays.fill(buf, (byte) 0);
				dis.readFully(buf);
				String Dname = new String(buf, "UTF-8");
				this.setNickname(Dname);
			}

			int PhoneNo =  getShortlent(dis);
			System.out.println("======phoneNo=============="+PhoneNo);
			this.setPhoneNo(PhoneNo);

		    System.out.println("======号码集合==============");
			List<ContactPhone2> phoneList = new ArrayList<ContactPhone2>();
			int phonesize = 0;
			// This tests the field just set from PhoneNo, so both hold the same count. With a
			// count of 0, phoneList stays as it was. With a negative count the loop never runs and
			// an empty list is stored.
			if(phoneNo != 0){
				for(int i = 0; i < PhoneNo; i++){
					// Each phone is a type int followed by a length-prefixed UTF-8 number, so the
					// ints 2 and 3 followed by three bytes give type 2 with a 3-byte number. A
					// phone whose number length is 0 is still added, with only its type set.
					phonesize = getShortlent(dis);
					System.out.println("----------haomaleixing  "+phonesize);
					ContactPhone2 phone = new ContactPhone2();
					phone.setPhoneType(phonesize);
					phonesize = getShortlent(dis);
					if(phonesize != 0){
						buf = null;
						buf = new byte[phonesize];
						Arrays.fill(buf, (byte) 0);
						dis.readFully(buf);
						String PhoneNumber = new String(buf, "UTF-8");
						phone.setPhoneNumber(PhoneNumber);
						System.out.println("----------haoma  "+PhoneNumber);
					}
					phoneList.add(phone);
				}
				this.setPhoneList(phoneList);
			}

			int _Size = getShortlent( dis);
			if(_Size != 0){
				buf = null;
				buf = new byte[_Size];
				Arrays.fill(buf, (byte) 0);
				dis.readFully(buf);
				String _data = new String(buf, "UTF-8");
				this.setAddress(_data);
			}
			int  emailSize = getShortlent(dis);
			System.out.println("======email==============");
			if(emailSize != 0){
				buf = null;
				buf = new byte[emailSize];
				Arrays.fill(buf, (byte) 0);
				dis.readFully(buf);
				String emailnumber = new String(buf, "UTF-8");
				this.setEmail(emailnumber);
			}
			int imSize = getShortlent(dis);
			System.out.println("======im==============");
			if(imSize != 0){
				buf = null;
				buf = new byte[imSize];
				Arrays.fill(buf, (byte) 0);
				dis.readFully(buf);
				String imnumber = new String(buf, "UTF-8");
				this.setIm(imnumber);
			}
			int companySize  = getShortlent( dis);
			System.out.println("======公司=============="+companySize);
			if(companySize != 0){
				buf = null;
				buf = new byte[companySize];
				Arrays.fill(buf, (byte) 0);
				dis.readFully(buf);
				String company = new String(buf, "UTF-8");
				this.setCompany(company);
			}

			int noteSize  = getShortlent( dis);
			System.out.println("=====备注=============="+noteSize );
			if(noteSize != 0){
				buf = null;
				buf = new byte[noteSize];
				Arrays.fill(buf, (byte) 0);
				dis.readFully(buf);
				String note = new String(buf, "UTF-8");
				this.setNote(note);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// 读取一个小端序的4字节长度
	private int getShortlent(DataInputStream dis) throws IOException {
		buf = new byte[4];
		Arrays.fill(buf, (byte) 0);
		dis.readFully(buf);
		buffer = ByteBuffer.wrap(buf, 0, 4);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		int emailSize = buffer.getInt();
		return emailSize;
	}

	public String getPhonesNumber() {
		return phonesNumber;
	}
	public void setPhonesNumber(String phonesNumber) {
		this.phonesNumber = phonesNumber;
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
}
