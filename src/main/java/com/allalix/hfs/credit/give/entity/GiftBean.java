package com.allalix.hfs.credit.give.entity;

/**
 * A row of the gift list: the kind of gift (its virtual-good code), its name and picture, and a member's free
 * gifts of that kind this week (count -1 when none are given).
 */
public class GiftBean {
    private int code;
    private String name;
    private String icon;
    private int count = -1;
    private int left;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }
}
