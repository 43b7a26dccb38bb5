/*
 * Groups a display name with a list of ContactPhone entries for one contact; the list reference is
 * stored as passed and is not copied.
 */
package cn.brirovo.db;

import java.util.List;

public class ContactPeopleAll {
	private String display_name;
	private List<ContactPhone> cList;

	public ContactPeopleAll() {
		super();
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public List<ContactPhone> getcList() {
		return cList;
	}

	public void setcList(List<ContactPhone> cList) {
		this.cList = cList;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Prints under the label ContactPeople and skips null fields; for example, a name "A" with
		// no list gives "ContactPeople [display_name=A, ]".
		builder.append("ContactPeople [");
		if (display_name != null) {
			builder.append("display_name=");
			builder.append(display_name);
			builder.append(", ");
		}
		if (cList != null) {
			builder.append("cList=");
			builder.append(cList);
		}
		builder.append("]");
		return builder.toString();
	}

	public ContactPeopleAll(String display_name, List<ContactPhone> cList) {
		super();
		this.display_name = display_name;
		this.cList = cList;
	}

}
