/*
 * Plain holder filled field by field through setters, with no parsing or checks, so any value,
 * null included, is kept as given. Only id, number, renew, ntype and the four f_ fields can be
 * read back; cost, buydate, service, country, type, email and forword have setters alone.
 */
package com.garnodex.virtualnumber;

/**
 * One number the user owns, with its forwarding settings, every field held as the string the
 * server sent.
 */
public class Numberlistgater {
    private String id;
    private String number;
    private String cost;
    private String buydate;
    private String service;
    private String country;
    private String type;
    private String email;
    private String forword;
    private String renew;
    private String f_email;
    private String f_sms;
    private String f_call;
    private String ntype;
    private String f_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Write-only here: no getter exposes cost, so code that needs it must keep its own copy.
     */
    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setBuydate(String buydate) {
        this.buydate = buydate;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Like cost, forword is stored but has no getter in this class.
     */
    public void setForword(String forword) {
        this.forword = forword;
    }

    public String getRenew() {
        return renew;
    }

    public void setRenew(String renew) {
        this.renew = renew;
    }

    /**
     * The forwarding fields are strings too, so whatever values the server uses for on and off are
     * stored unchanged and compared by callers.
     */
    public String getF_email() {
        return f_email;
    }

    public void setF_email(String f_email) {
        this.f_email = f_email;
    }

    public String getF_sms() {
        return f_sms;
    }

    public void setF_sms(String f_sms) {
        this.f_sms = f_sms;
    }

    public String getF_call() {
        return f_call;
    }

    public void setF_call(String f_call) {
        this.f_call = f_call;
    }

    public String getNtype() {
        return ntype;
    }

    public void setNtype(String ntype) {
        this.ntype = ntype;
    }

    public String getF_status() {
        return f_status;
    }

    public void setF_status(String f_status) {
        this.f_status = f_status;
    }
}
