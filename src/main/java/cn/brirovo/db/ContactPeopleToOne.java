/*
 * Pairs one ContactPeopleNew with its list of ContactPhone entries; toString prints both, showing
 * a missing part as "null".
 */
package cn.brirovo.db;

import java.util.List;

public class ContactPeopleToOne {
	private ContactPeopleNew cNew;
	private List<ContactPhone> cList;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ContactPeopleToOne [cNew=");
		builder.append(cNew);
		builder.append(", cList=");
		builder.append(cList);
		builder.append("]");
		return builder.toString();
	}

	public ContactPeopleNew getcNew() {
		return this.cNew;
	}

	public void setcNew(ContactPeopleNew cNew) {
		this.cNew = cNew;
	}

	public List<ContactPhone> getcList() {
		return this.cList;
	}

	public void setcList(List<ContactPhone> cList) {
		this.cList = cList;
	}

}
