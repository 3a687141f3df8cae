/*
 * Plain holder filled through setters and read by ChatAdpter, which shows the message and date and
 * compares replyBY with "U".
 */
package com.garnodex.virtualnumber;

/**
 * One message of a support ticket; ReplyBY "U" marks the user's own replies.
 */
public class ChatGater {
    private String messageID;
    private String reportID;
    private String replyBY;
    private String dateTime;
    private String message;

    /**
     * messageID and reportID have setters only; nothing in this class reads them back.
     */
    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setReportID(String reportID) {
        this.reportID = reportID;
    }

    public String getReplyBY() {
        return replyBY;
    }

    public void setReplyBY(String replyBY) {
        this.replyBY = replyBY;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
