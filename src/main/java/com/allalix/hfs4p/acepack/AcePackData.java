/*
 * Serializable holder for a tips response: a base URL plus a list of Tip entries. Each Tip has an
 * id, a title, a long publishTime and the int fields view, like and isLike; both classes only
 * store and return these values.
 */
package com.allalix.hfs4p.acepack;

import java.io.Serializable;
import java.util.List;

public class AcePackData implements Serializable {

    private String baseURL;
    private List<Tip> tips;



    /**
     * The accessor names differ from the fields (baseURL, tips), so anything that maps properties
     * by field name sees baseURL and tips rather than baseUrl and list.
     */
    public String getBaseUrl() {
        return baseURL;
    }

    public void setBaseUrl(String baseURL) {
        this.baseURL = baseURL;
    }

    public List<Tip> getList() {
        return tips;
    }

    public void setList(List<Tip> tips) {
        this.tips = tips;
    }

    /**
     * Tip is a non-static inner class, so each instance keeps a reference to an enclosing
     * AcePackData, and serializing a Tip also serializes that enclosing object.
     */
    public class Tip implements Serializable {

        private String tipId;
        private String title;
        private long publishTime;
        private int view;
        private int like;
        private int isLike;

        public void setTipId(String tipId) {
            this.tipId = tipId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public void setView(int view) {
            this.view = view;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public String getTipId() {
            return tipId;
        }

        public String getTitle() {
            return title;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public int getView() {
            return view;
        }

        public int getLike() {
            return like;
        }

        public int getIsLike() {
            return isLike;
        }
    }
}
