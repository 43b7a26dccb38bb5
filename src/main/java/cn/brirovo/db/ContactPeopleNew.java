/*
 * Holds one contact's detail fields as strings. Each setter caps its value at 128 characters,
 * while the full constructor stores its arguments as given, null or long values included.
 */
package cn.brirovo.db;

public class ContactPeopleNew {

	private String id;
	private String display_name;
	private String nickname;
	private String address;
	private String email;
	private String im;
	private String company;
	private String note;

	public ContactPeopleNew() {
		super();
	}

	public ContactPeopleNew(String id, String display_name, String nickname,
			String address, String email, String im, String company, String note) {
		super();
		this.id = id;
		this.display_name = display_name;
		this.nickname = nickname;
		this.address = address;
		this.email = email;
		this.im = im;
		this.company = company;
		this.note = note;
	}

	/**
	 * The accessor pair is named get_id/set_id, while the field is id.
	 */
	public String get_id() {
		return this.id;
	}

	public void set_id(String _id) {
		this.id = _id;
	}

	public String getDisplay_name() {
		return this.display_name;
	}

	/**
	 * This setter cuts only strictly longer names, while the other setters test >= 128; both leave
	 * at most 128 characters, so a 128-character value is kept whole either way.
	 */
	public void setDisplay_name(String display_name) {
		this.display_name = display_name.length() > 128 ? display_name
				.substring(0, 128) : display_name;

	}

	public String getNickname() {
		return this.nickname;
	}

	/**
	 * Every setter calls length() on its argument, so null throws NullPointerException; only the
	 * constructor can store a null field.
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname.length() >= 128 ? nickname.substring(0, 128)
				: nickname;

	}

	public String getAddress() {
		return this.address;
	}

	public void setAddress(String address) {
		this.address = address.length() >= 128 ? address.substring(0, 128)
				: address;

	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email.length() >= 128 ? email.substring(0, 128) : email;

	}

	public String getIm() {
		return this.im;
	}

	public void setIm(String im) {
		this.im = im.length() >= 128 ? im.substring(0, 128) : im;

	}

	public String getCompany() {
		return this.company;
	}

	public void setCompany(String company) {
		this.company = company.length() >= 128 ? company.substring(0, 128)
				: company;

	}

	public String getNote() {
		return this.note;
	}

	public void setNote(String note) {
		this.note = note.length() >= 128 ? note.substring(0, 128) : note;

	}

	@Override
	public String toString() {
		// Unlike the other contact classes, this prints every field and shows an unset one as
		// "null".
		return "ContactPeopleNew [id=" + id + ", display_name=" + display_name
				+ ", nickname=" + nickname + ", address=" + address
				+ ", email=" + email + ", im=" + im + ", company=" + company
				+ ", note=" + note + "]";
	}

}
