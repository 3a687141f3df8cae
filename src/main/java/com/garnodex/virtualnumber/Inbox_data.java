/*
 * Plain holder for one received message, keeping its date, text, receiver, sender and id as
 * strings. Inbox fills it through the no-argument constructor and the setters, one instance per
 * element of the SMS array. The five-argument constructor sets the same fields in one call.
 * Nothing is validated, so any field not set stays null.
 */
package com.garnodex.virtualnumber;

public class Inbox_data {
    private String inbox_date;
    private String inbox_message;
    private String inbox_receiver;
    private String inbox_sender;
    private String inbox_id;

    public String getInbox_date() {
        return inbox_date;
    }

    public void setInbox_date(String inbox_date) {
        this.inbox_date = inbox_date;
    }

    public String getInbox_message() {
        return inbox_message;
    }

    public void setInbox_message(String inbox_message) {
        this.inbox_message = inbox_message;
    }

    public String getInbox_receiver() {
        return inbox_receiver;
    }

    public void setInbox_receiver(String inbox_receiver) {
        this.inbox_receiver = inbox_receiver;
    }

    public String getInbox_sender() {
        return inbox_sender;
    }

    public void setInbox_sender(String inbox_sender) {
        this.inbox_sender = inbox_sender;
    }

    public String getInbox_id() {
        return inbox_id;
    }

    public void setInbox_id(String inbox_id) {
        this.inbox_id = inbox_id;
    }

    public Inbox_data(){

    }

    /**
     * Arguments come in the order date, message, receiver, sender, id, which differs from the
     * order in which Inbox calls the setters.
     */
    public Inbox_data(String inbox_date, String inbox_message, String inbox_receiver, String inbox_sender, String inbox_id) {
        this.inbox_date = inbox_date;
        this.inbox_message = inbox_message;
        this.inbox_receiver = inbox_receiver;
        this.inbox_sender = inbox_sender;
        this.inbox_id = inbox_id;
    }
}
