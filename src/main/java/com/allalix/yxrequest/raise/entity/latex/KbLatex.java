package com.allalix.yxrequest.raise.entity.latex;

import java.io.Serializable;

/**
 * One piece of question content: its type t ("text", "latex", "image", "table"), value v and, for
 * images, width and height.
 */
public class KbLatex implements Serializable {
    private String t;
    private String v;
    private int w;
    private int h;

    public KbLatex() {
    }

    public KbLatex(String t, String v) {
        this.t = t;
        this.v = v;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
