/*
 * Plain holder with a getter and a setter for each of its five fields, storing each value exactly
 * as set.
 */
package com.garnodex.virtualnumber;

/**
 * One transaction of the user's history, with every field held as the string the server sent.
 */
public class tnxgater {
    private String txnid;
    private String date;
    /**
     * Amount stays text, so any sign, currency or colour shown for it has to be worked out by the
     * code that reads it.
     */
    private String amount;
    private String types;
    private String detals;

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getDetals() {
        return detals;
    }

    public void setDetals(String detals) {
        this.detals = detals;
    }
}
