/*
 * Immutable value for one tile. All four fields are set once in the constructor and the class
 * offers getters only, so a changed tile needs a new object.
 */
package com.garnodex.virtualnumber;

/**
 * One home tile: its name, icon, value and badge counter.
 */
public class MemuSater {
    private String name;
    private int image;
    private String value;
    private int counter;

    public MemuSater(String name, int image, String value, int counter) {
        this.name = name;
        this.image = image;
        this.value = value;
        this.counter = counter;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public String getValue() {
        return value;
    }

    public int getCounter() {
        return counter;
    }
}
