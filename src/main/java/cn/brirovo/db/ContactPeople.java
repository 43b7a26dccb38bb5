/*
 * Holds one contact's id, display name and phone number as strings; toString lists only the fields
 * that are set.
 */
package cn.brirovo.db;

public class ContactPeople {

	private String id;
	private String display_name;
	private String phonesNumber;
	
	
	public ContactPeople() {
		super();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ContactPeople [");
		// Null fields are left out, so an object with nothing set prints as "ContactPeople []".
		if (id != null) {
			builder.append("id=");
			builder.append(id);
			builder.append(", ");
		}
		if (display_name != null) {
			builder.append("display_name=");
			builder.append(display_name);
			builder.append(", ");
		}
		if (phonesNumber != null) {
			builder.append("phonesNumber=");
			builder.append(phonesNumber);
		}
		builder.append("]");
		return builder.toString();
	}



	public ContactPeople(String id, String display_name, String phonesNumber) {
		super();
		this.id = id;
		this.display_name = display_name;
		this.phonesNumber = phonesNumber;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplay_name() {
		return this.display_name;
	}

	public void setDisplay_name(String display_name) {
		// Names of 128 characters or more keep only their first 128; a null argument throws
		// NullPointerException because length() is called first.
		this.display_name = display_name.length()>=128?display_name.substring(0,128):display_name;
	}

	public String getPhonesNumber() {
		return this.phonesNumber;
	}

	public void setPhonesNumber(String phonesNumber) {
		// The phone number has the same 128-character cap, so a 200-character number keeps its
		// first 128 characters.
		this.phonesNumber = phonesNumber.length()>=128?phonesNumber.substring(0,128):phonesNumber;
	}

	
}
