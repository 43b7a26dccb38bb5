package cn.brirovo.db;

/**
 * Entity mapped to table CALLS: one call log row of a backup.
 */
public class Calls {

    private Integer id;
    private Integer type;
    private Integer c_new;
    private Long date;
    private Long duration;
    private String number;
    private String name;

    public Calls() {
    }

    public Calls(Integer id, Integer type, Integer c_new, Long date, Long duration, String number, String name) {
        this.id = id;
        this.type = type;
        this.c_new = c_new;
        this.date = date;
        this.duration = duration;
        this.number = number;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getC_new() {
        return c_new;
    }

    public void setC_new(Integer c_new) {
        this.c_new = c_new;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
