package cn.brirovo.db;

/**
 * Entity mapped to table SMS: one message of a backup, with the columns of content://sms.
 */
public class Sms {

    private Integer id;
    private String address;
    private String person;
    private String body;
    private Long date;
    private Integer type;
    private Integer thread_id;
    private Integer protocol;
    private Integer read;
    private Integer status;
    private String service_center;

    public Sms() {
    }

    public Sms(Integer id, String address, String person, String body, Long date, Integer type, Integer thread_id,
            Integer protocol, Integer read, Integer status, String service_center) {
        this.id = id;
        this.address = address;
        this.person = person;
        this.body = body;
        this.date = date;
        this.type = type;
        this.thread_id = thread_id;
        this.protocol = protocol;
        this.read = read;
        this.status = status;
        this.service_center = service_center;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getThread_id() {
        return thread_id;
    }

    public void setThread_id(Integer thread_id) {
        this.thread_id = thread_id;
    }

    public Integer getProtocol() {
        return protocol;
    }

    public void setProtocol(Integer protocol) {
        this.protocol = protocol;
    }

    public Integer getRead() {
        return read;
    }

    public void setRead(Integer read) {
        this.read = read;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getService_center() {
        return service_center;
    }

    public void setService_center(String service_center) {
        this.service_center = service_center;
    }

    @Override
    public String toString() {
        return "Sms [id=" + id + ", address=" + address + ", person=" + person + ", body=" + body + ", date=" + date
                + ", type=" + type + ", thread_id=" + thread_id + ", protocol=" + protocol + ", read=" + read
                + ", status=" + status + ", service_center=" + service_center + "]";
    }

}
