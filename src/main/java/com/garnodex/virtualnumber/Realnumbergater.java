/*
 * Plain holder with a getter and a setter for each of its six fields. Nothing is parsed, so cost
 * stays text and any arithmetic on it must convert it first.
 */
package com.garnodex.virtualnumber;

/**
 * One number on offer, real or virtual, with every field held as the string the server sent.
 */
public class Realnumbergater {
    private String id;
    private String number;
    /**
     * Held as text, so a value such as "5.00" is not a number until a caller parses it.
     */
    private String cost;
    private String features;
    private String location;
    private String type;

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

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
