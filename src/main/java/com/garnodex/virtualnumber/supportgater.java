/*
 * Plain holder with a getter and a setter per field. Values are stored as given, null included,
 * and nothing is validated.
 */
package com.garnodex.virtualnumber;

/**
 * One support ticket, with every field held as the string the server sent.
 */
public class supportgater {
    private String date;
    private String id;
    /**
     * Status is free text; the class sets no allowed values.
     */
    private String status;
    private String subject;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
