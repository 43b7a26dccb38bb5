/*
 * Holds one phone entry of a contact: an int type and a number string. ContactPerson.readFrom
 * creates one for each entry it decodes and adds it to its phone list. It is Serializable. Each of
 * its two fields has two getter and setter pairs that read and write the same storage, with no
 * checks.
 */
package cn.brirovo.rushrom.bean;

import java.io.Serializable;

/**
 * 通讯录中每个人的号码属性
 */
public final class ContactPhone2 implements Serializable {

	private int phoneType;
	private String phoneNumber;

	public final int getPhoneType() {
		return phoneType;
	}

	public final void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}

	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public final String getPhoneNumber() {
		return phoneNumber;
	}

	@Override
	public final String toString() {
		return "ContactPhone [phoneType=" + phoneType + ", phoneNumber="
				+ phoneNumber + "]";
	}

	/*
	 * Names DataRestorer uses for the same two fields.
	 */
	public final void setNumber(String number) {
		this.phoneNumber = number;
	}

	public final String getNumber() {
		return phoneNumber;
	}

	public final void setType(int type) {
		this.phoneType = type;
	}

	public final int getType() {
		return phoneType;
	}

}
