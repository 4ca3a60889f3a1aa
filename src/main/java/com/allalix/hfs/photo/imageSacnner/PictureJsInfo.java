/*
 * Serializable holder for a list of picture groups, an index and a splicing flag; it only stores
 * and returns these values, which default to null, 0 and false.
 */
package com.allalix.hfs.photo.imageSacnner;

import java.io.Serializable;
import java.util.List;

public class PictureJsInfo implements Serializable {
    private List<List<String>> pictures;
    private int index;
    private boolean isNeedSplicing;

    public int getIndex() {
        return index;
    }

    public List<List<String>> getPictures() {
        return pictures;
    }

    public boolean isNeedSplicing() {
        return isNeedSplicing;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNeedSplicing(boolean needSplicing) {
        isNeedSplicing = needSplicing;
    }

    public void setPictures(List<List<String>> pictures) {
        this.pictures = pictures;
    }
}
