/*
 * Models one ad or banner item together with a nested Data payload holding the ids and text of
 * whatever the item points to. AdData extends SimpleBannerInfo and implements QuickMultipleEntity,
 * and it answers those contracts with fixed values: item type 0, position -1, a null feed type and
 * a null banner URL. Many getters turn null into an empty string, and getId, getPicUrl and
 * getMateriaId also store that empty string back into the field. Some setters return the object
 * for chaining, and setEventId keeps the first non-empty event id it receives.
 */
package com.allalix.yxrequest.config.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.stx.xhb.xbanner.entity.SimpleBannerInfo;
import com.allalix.yxrequest.QuickMultipleEntity;
import com.allalix.yxrequest.feed.enums.FeedCustomType;
import com.allalix.yxrequest.payments.entity.Coupons;

import java.io.Serializable;

public class AdData extends SimpleBannerInfo implements QuickMultipleEntity {

    private Data data;
    private int mode;
    private int urlParamType;
    private String picUrl;
    private String target;
    private String id;
    private String title;
    private String subTitle;
    private String text;
    private String materiaId;//ad素材Id
    private String chatGroupConfig;
    private int from;

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    /**
     * Returns this so calls can chain, as setSubTitle, setId, setMode, setTarget, setPicUrl and
     * setData also do. setText and the other setters return void and end a chain.
     */
    public AdData setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Maps a null title to an empty string without changing the field, unlike getId below.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public AdData setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public AdData setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Writes an empty string into id the first time it is read as null, so after one call the
     * field itself is no longer null. getPicUrl and getMateriaId do the same.
     */
    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    private int uploadStatistics;// 为1时上报

    public int getUrlParamType() {
        return urlParamType;
    }

    public void setUrlParamType(int urlParamType) {
        this.urlParamType = urlParamType;
    }

    public int getMode() {
        return mode;
    }

    public AdData setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Not null-checked. defaultAdData sets the target to an empty string, so that default instance
     * never returns null here.
     */
    public String getTarget() {
        return target;
    }

    public AdData setTarget(String target) {
        this.target = target;
        return this;
    }

    public String getEventId() {
        return eventId == null ? "" : eventId;
    }

    /**
     * Accepts a new id only while the current one is null or empty, since TextUtils.isEmpty treats
     * both alike. After setEventId("a"), a later setEventId("b") leaves "a" in place, but
     * setEventId("") keeps the field empty, so a later non-empty id still lands.
     */
    public void setEventId(String eventId) {
        if (TextUtils.isEmpty(this.eventId)) {
            this.eventId = eventId;
        }
    }

    private String eventId;

    public String getPicUrl() {
        if (picUrl == null) {
            picUrl = "";
        }
        return picUrl;
    }

    public AdData setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        return this;
    }

    public Data getData() {
        return data;
    }

    public AdData setData(Data data) {
        this.data = data;
        return this;
    }

    /**
     * Every AdData reports item type 0, position -1 and a null feed type, so callers that branch
     * on these values cannot tell one ad from another by them.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getPosition() {
        return -1;
    }

    @Override
    public FeedCustomType getFeedType() {
        return null;
    }

    /**
     * Returns null instead of picUrl, so the picture address is only available through getPicUrl.
     */
    @Override
    public Object getXBannerUrl() {
        return null;
    }

    /**
     * True only when uploadStatistics is exactly 1; 0, 2 or any other value gives false. This
     * class has no setter for that field.
     */
    public boolean isUploadStatistics() {
        return uploadStatistics == 1 ? true : false;
    }

    /**
     * Builds an AdData whose target is an empty string and whose other fields keep their defaults,
     * for example getMode() returns 0 and getData() returns null.
     */
    public static AdData defaultAdData() {
        return new AdData().setTarget("");
    }

    private boolean isNew;//是否是新的原生广告

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    /**
     * Typed as Object, so any value can be held here, and callers must cast it back to the type
     * they stored.
     */
    private Object ttadView;

    public Object getTtadView() {
        return ttadView;
    }

    public void setTtadView(Object ttadView) {
        this.ttadView = ttadView;
    }

    public String getMateriaId() {
        if (materiaId == null) {
            materiaId = "";
        }
        return materiaId;
    }

    public void setMateriaId(String materiaId) {
        this.materiaId = materiaId;
    }

    public void setChatGroupConfig(String chatGroupConfig) {
        this.chatGroupConfig = chatGroupConfig;
    }

    public String getChatGroupConfig() {
        return chatGroupConfig == null ? "" : chatGroupConfig;
    }

    /**
     * A static nested class, so a Data holds no hidden reference to an enclosing AdData and can be
     * built on its own. Its target, urlParamType, mode and eventId are separate from the AdData
     * fields of the same names and are not kept in step with them.
     */
    public static class Data implements Serializable {
        /**
         * Fields initialised to "" or to a number start with that value on a fresh instance, but a
         * setter given null, such as setExamName(null), makes the field null again. Getters like
         * getExamName map that null back to "", while getFeedId, getDrawId, getCourseId,
         * getDetailUrl, getPath and getAccessId return it unchanged.
         */
        private String feedId = "";
        private String aid;//微课的id
        private String drawId = "";
        private String courseId = "";
        private String examId = "";
        private String paperId;
        private String bid;//专辑的id
        private String cid;//专辑详情页对应的专辑id
        private String eventId;
        private int type;
        private String title;
        private String cover;
        private String name;
        private int gossipVisible;

        /**
         * Defaults to 3, not 0, so a Data whose tab index was never set reports 3.
         */
        private int tabIndex = 3;

        private String subjectName;
        private String className;
        private String url;
        private Coupons coupons;
        private String base64Image;
        private String content = "";
        private String studentId;
        private String target;
        private int urlParamType;

        public String getAccessId() {
            return accessId;
        }

        public void setAccessId(String accessId) {
            this.accessId = accessId;
        }

        /**
         * These four fields have no private modifier, so other classes in this package can read or
         * write them directly, bypassing the null handling in getId and getKnowledgeName.
         */
        String id = "";
        int subject = 0;
        long knowledgeId = 0;
        String knowledgeName;
        private String paperName;
        private String picture;
        private String scoreS;
        private String classRankS;
        private int virtualGoodCode;
        private String descr;
        private String detailUrl = "";
        private String path = "";

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
        @SerializedName(value = "access_id")
        private String accessId = "";

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        private String icon;
        private int mode = 0;
        private String examName = "";

        public String getExamName() {
            return examName == null ? "" : examName;
        }

        public void setExamName(String examName) {
            this.examName = examName;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        /**
         * getIsSyTanchang reads the flag, while isSyTanchang(boolean) below writes it, so the
         * method named like a getter is the setter.
         */
        public boolean getIsSyTanchang() {
            return isSyTanchang;
        }

        public void isSyTanchang(boolean syTanchang) {
            isSyTanchang = syTanchang;
        }

        private boolean isSyTanchang = false;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        private int groupType;

        public int getGroupType() {
            return groupType;
        }

        public void setGroupType(int groupType) {
            this.groupType = groupType;
        }

        public String getDescr() {
            return descr == null ? "" : descr;
        }

        public String getDrawId() {
            return drawId;
        }

        public void setDrawId(String drawId) {
            this.drawId = drawId;
        }

        public int getVirtualGoodCode() {
            return virtualGoodCode;
        }

        public void setVirtualGoodCode(int virtualGoodCode) {
            this.virtualGoodCode = virtualGoodCode;
        }

        public void setDescr(String descr) {
            this.descr = descr;
        }

        public long getKnowledgeId() {
            return knowledgeId;
        }

        public void setKnowledgeId(long knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public String getKnowledgeName() {
            return knowledgeName == null ? "" : knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public int getSubject() {
            return subject;
        }

        public void setSubject(int subject) {
            this.subject = subject;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Coupons getCoupons() {
            return coupons;
        }

        public void setCoupons(Coupons coupons) {
            this.coupons = coupons;
        }

        public String getExamId() {
            return examId == null ? "" : examId;
        }

        /**
         * Returns a String field that is also named data and has no setter in this class. It is
         * unrelated to AdData.getData, which returns this Data object.
         */
        public String getData() {
            return data;
        }

        private String data;

        public String getPaperId() {
            return paperId == null ? "" : paperId;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public int getGossipVisible() {
            return gossipVisible;
        }

        public void setGossipVisible(int gossipVisible) {
            this.gossipVisible = gossipVisible;
        }

        /**
         * Returns this for chaining, as setCourseId does; every other Data setter returns void.
         */
        public Data setExamId(String examId) {
            this.examId = examId;
            return this;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCourseId() {
            return courseId;
        }

        public Data setCourseId(String courseId) {
            this.courseId = courseId;
            return this;
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover == null ? "" : cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        /**
         * base64Image, like picture and data, is read here but never set by this class.
         */
        public String getBase64Image() {
            return base64Image;
        }

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getFeedId() {
            return feedId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        public String getScoreS() {
            return scoreS == null ? "" : scoreS;
        }

        public void setScoreS(String scoreS) {
            this.scoreS = scoreS;
        }

        public String getClassRankS() {
            return classRankS == null ? "" : classRankS;
        }

        public void setClassRankS(String classRankS) {
            this.classRankS = classRankS;
        }

        public String getPaperName() {
            return paperName == null ? "" : paperName;
        }

        public void setPaperName(String paperName) {
            this.paperName = paperName;
        }

        public String getPicture() {
            return picture;
        }

        public String getClassName() {
            return className == null ? "" : className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getSubjectName() {
            return subjectName == null ? "" : subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getUrl() {
            return url == null ? "" : url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getEventId() {
            return eventId;
        }

        public String getContent() {
            return content == null ? "" : content;
        }

        public int getTabIndex() {
            return tabIndex;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTabIndex(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        /**
         * Overwrites the value unconditionally, unlike AdData.setEventId, which keeps the first
         * non-empty id.
         */
        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public int getUrlParamType() {
            return urlParamType;
        }

        public void setUrlParamType(int urlParamType) {
            this.urlParamType = urlParamType;
        }

        public String getStudentId() {
            return studentId == null ? "" : studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }
}
