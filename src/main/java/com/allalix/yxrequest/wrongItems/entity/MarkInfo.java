/*
 * Plain mutable holder with a getter and setter for every field. Values are stored exactly as
 * given and nothing is checked, so a negative w or h, or a points string that cannot be parsed, is
 * kept unchanged.
 */
package com.allalix.yxrequest.wrongItems.entity;

import java.io.Serializable;

/**
 * A teacher's mark on an answer sheet image: its kind, box (x, y, w, h), line points and text, for
 * question i.
 */
public class MarkInfo implements Serializable {
    private int i;
    private int type;
    /**
     * x, y, w and h are floats with no unit or origin fixed by this class.
     */
    private float x;
    private float y;
    private float w;
    private float h;
    /**
     * points is a single String rather than a list of coordinates, so any consumer must parse it
     * itself.
     */
    private String points;
    /**
     * content is free text; null and empty are both accepted, since its setter does no validation.
     */
    private String content;

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getW() {
        return w;
    }

    public void setW(float w) {
        this.w = w;
    }

    public float getH() {
        return h;
    }

    public void setH(float h) {
        this.h = h;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
