package cn.brirovo.db;

/**
 * Entity mapped to table CONTACT_PHONE: one phone number of a backed-up contact.
 * <p>Read from the phone (getLuoPhoneList) it holds the contact id in id, the number in
 * phoneNumber and the type code in phoneType, and is stored as ID, PHONE_NUMBER, PHONE_TYPE.
 * Loaded back from a backup the constructor takes those columns as (phoneType, id, phoneNumber):
 * the owning contact id in phoneType, the number in id and the type in phoneNumber, the layout
 * the restore side (insertContackPeoples, the restore adapters) reads.</p>
 */
public class ContactPhone {

    private String id;
    private String phoneNumber;
    private String phoneType;

    public ContactPhone() {
    }

    public ContactPhone(String phoneType, String id, String phoneNumber) {
        this.phoneType = phoneType;
        this.id = id;
        this.phoneNumber = phoneNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    @Override
    public String toString() {
        return "ContactPhone [id=" + id + ", phoneNumber=" + phoneNumber + ", phoneType=" + phoneType + "]";
    }

}
