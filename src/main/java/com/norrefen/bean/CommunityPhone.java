package com.norrefen.bean;

/**
 * One phone number of the phone list: its name, the number to dial and how often it was called.
 */
public class CommunityPhone {
    private int id;
    private String name;
    private String number;
    private int call_number;

    public CommunityPhone(int id, String name, String number, int call_number) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.call_number = call_number;
    }

    public String getName() {
        return name;
    }

    /** How many times this number was called. */
    public int getCall_number() {
        return call_number;
    }

    public String getNumber() {
        return number;
    }

    public int getId() {
        return id;
    }
}
