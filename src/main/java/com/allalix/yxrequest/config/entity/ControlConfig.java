/*
 * Holds app feature switches and display settings as one Serializable object, grouped into nested
 * classes for homework pages, the shop tab, ads, exam claiming, the payment application, a tab
 * description and a set of boolean toggles. Most getters for nested objects never return null.
 * They either return a throwaway default when the field is null, or, in getShop and
 * CtbHomework.getSummerHomework, create the default and store it so later edits stick. Simple
 * fields take their defaults from initializers, for example true for miniProgramConfirm and
 * canRefresh. No getter depends on another method having been called first.
 */
package com.allalix.yxrequest.config.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ControlConfig implements Serializable {
    /**
     * No initializer, so this stays null until setFdPayApply is called; getFdPayApply hides that
     * from readers.
     */
    private FdPayApplyBean fdPayApply;
    private boolean aboutShow; // 设置页“关于”入口
    private boolean grouponShow; // 如果返回true则显示团购入口,false隐藏入口
    private boolean inviteShow; // 邀请入口,true 展示，false 不展示

    private FdTabInfoBean fdTabInfo;

    /**
     * Unlike the other nested getters, this returns the field unguarded, so it is null until
     * something assigns fdTabInfo.
     */
    public FdTabInfoBean getFdTabInfo() {
        return fdTabInfo;
    }

    public FdPayApplyBean getFdPayApply() {
        // While the field is null, each call builds a new empty FdPayApplyBean and does not store
        // it, so values set on the returned object are lost; use setFdPayApply to keep them.
        return fdPayApply == null ? new FdPayApplyBean() : fdPayApply;
    }

    public void setFdPayApply(FdPayApplyBean fdPayApply) {
        this.fdPayApply = fdPayApply;
    }

    /**
     * The accessor names differ from the field: isConfirm and setConfirm read and write
     * miniProgramConfirm, which starts as true.
     */
    public boolean isConfirm() {
        return miniProgramConfirm;
    }

    public void setConfirm(boolean confirm) {
        miniProgramConfirm = confirm;
    }

    private boolean miniProgramConfirm = true; //若false需要二次确认，true不需要

    public boolean isAboutShow() {
        return aboutShow;
    }

    public void setAboutShow(boolean aboutShow) {
        this.aboutShow = aboutShow;
    }

    public boolean isInviteShow() {
        return inviteShow;
    }

    public void setInviteShow(boolean inviteShow) {
        this.inviteShow = inviteShow;
    }

    /**
     * Returned unguarded: the initializer's default label survives only until setGrouponShowName
     * is called, and a null passed there comes back as null.
     */
    public String getGrouponShowName() {
        return grouponShowName;
    }

    public void setGrouponShowName(String grouponShowName) {
        this.grouponShowName = grouponShowName;
    }

    public boolean isGrouponShow() {
        return grouponShow;
    }

    public void setGrouponShow(boolean grouponShow) {
        this.grouponShow = grouponShow;
    }

    private String grouponShowName = "特价团购"; // 特价团购入口名称

    public CtbHomework getCtbHomework() {
        // The field starts as a CtbHomework, so the fallback only applies after
        // setCtbHomework(null), and that fallback object is not kept.
        return ctbHomework == null ? new CtbHomework() : ctbHomework;
    }

    public void setCtbHomework(CtbHomework ctbHomework) {
        this.ctbHomework = ctbHomework;
    }

    private CtbHomework ctbHomework = new CtbHomework();



    public HomeWork getHomeWork() {
        // Same pattern as getCtbHomework: a fresh default HomeWork is returned but not stored when
        // the field has been set to null.
        return homeWork == null ? new HomeWork() : homeWork;
    }

    public void setHomeWork(HomeWork homeWork) {
        this.homeWork = homeWork;
    }

    private HomeWork homeWork = new HomeWork();// 作业页配置

    public static class HomeWork implements Serializable{
        private int show = 1;// 1 展示作业页

        public String getName() {
            // TextUtils.isEmpty is true for both null and "", so after setName(null) this returns
            // "" rather than null; with no setter call it returns the initializer's label.
            if (TextUtils.isEmpty(name)) {
                return "";
            }
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String name = "考后作业"; // 作业页名字

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }
    }

    public static class CtbHomework implements Serializable {
        private SummerHomework summerHomework;

        public void setSummerHomework(SummerHomework summerHomework) {
            this.summerHomework = summerHomework;
        }

        public SummerHomework getSummerHomework() {
            // Creates the SummerHomework on first access and stores it, so repeated calls return
            // the same object and changes made through it persist.
            if (summerHomework == null) {
                summerHomework = new SummerHomework();
            }
            return summerHomework;
        }
    }

    public static class SummerHomework implements Serializable {
        /**
         * Defaults are "" for sampleUrl, 0 for show and a default label for title, and the string
         * getters below turn null into "".
         */
        private String sampleUrl = ""; //样例部分链接
        private int show; //作业页开关
        private String title = "作业"; //作业页文案

        public String getSampleUrl() {
            return sampleUrl == null ? "" : sampleUrl;
        }

        public void setSampleUrl(String sampleUrl) {
            this.sampleUrl = sampleUrl;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }

        /**
         * getTile and setTile read and write the title field.
         */
        public String getTile() {
            return title == null ? "" : title;
        }

        public void setTile(String tile) {
            this.title = tile;
        }
    }

    public String getMyClassGroup() {
        return myClassGroup;
    }

    public void setMyClassGroup(String myClassGroup) {
        this.myClassGroup = myClassGroup;
    }

    public String getMyClassName() {
        return myClassName;
    }

    public void setMyClassName(String myClassName) {
        this.myClassName = myClassName;
    }

    /**
     * Both start as "", but their getters do not guard against null, so a null set through a
     * setter is returned as null.
     */
    private String myClassGroup = "";
    private String myClassName = "";

    public int getCityExam() {
        return cityExam;
    }

    public void setCityExam(int cityExam) {
        this.cityExam = cityExam;
    }

    /**
     * No initializer, so it reads 0 until setCityExam is called.
     */
    private int cityExam;

    public String getAppvmHost() {
        // Turns a null appvmHost into "", so callers can build URLs from it without a null check.
        return appvmHost == null ? "" : appvmHost;
    }

    private String appvmHost; //appvm 服务域名

    public ClaimExam getClaimExam() {
        return claimExam == null ? new ClaimExam() : claimExam;
    }

    public void setClaimExam(ClaimExam claimExam) {
        this.claimExam = claimExam;
    }

    /**
     * Starts as a ClaimExam with both codes 0, the non-claimable value per ClaimExam's notes.
     */
    private ClaimExam claimExam = new ClaimExam(); //认领考试


    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    /**
     * Defaults to 0, so the case marked 1 applies only when it is set explicitly.
     */
    private int course; //1：开网课


    public Shop getShop() {
        // Unlike most getters here, this stores the default it creates, so a Shop changed after
        // setShop(null) keeps its changes.
        if (shop == null) {
            shop = new Shop();
        }
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    private Shop shop = new Shop(); //优选商城配置


    public AdConfig getAdConfig() {
        // adConfig has no initializer, so until setAdConfig is called each call returns a new
        // AdConfig whose vip and notVip are both new Channel objects.
        return adConfig == null ? new AdConfig() : adConfig;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    private AdConfig adConfig; //广告配置


    public boolean isCanRefresh() {
        return canRefresh;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    private boolean canRefresh = true; //是否支持下拉刷新，默认支持

    public int getBindStudent() {
        return bindStudent;
    }

    public void setBindStudent(int bindStudent) {
        this.bindStudent = bindStudent;
    }

    /**
     * Defaults to 0; the behaviour marked 1 needs an explicit value.
     */
    private int bindStudent; //1：走新版逻辑


    public String getReportEmail() {
        return reportEmail;
    }

    public void setReportEmail(String reportEmail) {
        this.reportEmail = reportEmail;
    }

    public String getReportPhone() {
        return reportPhone;
    }

    public void setReportPhone(String reportPhone) {
        this.reportPhone = reportPhone;
    }

    /**
     * No initializer and unguarded getters, so both read null until set.
     */
    private String reportEmail;
    private String reportPhone;


    public void setShowFind(boolean showFind) {
        this.showFind = showFind;
    }

    /**
     * The getter is named without the usual is prefix; with no setter call it returns false.
     */
    public boolean showFind() {
        return showFind;
    }

    private boolean showFind = false; //是否展示发现tab

    private XdbxConfig xdbx = new XdbxConfig();

    public XdbxConfig getXdbx() {
        // The field starts initialized, so this fallback only applies after setXdbx(null); the new
        // XdbxConfig it returns has every switch false and is not stored.
        return xdbx == null ? new XdbxConfig() : xdbx;
    }

    public void setXdbx(XdbxConfig xdbx) {
        this.xdbx = xdbx;
    }

    /**
     * Seven boolean switches, all false by default.
     */
    public static class XdbxConfig implements Serializable {
        /**
         * 英语背单词开关
         */
        private boolean englishWord;
        /**
         * 自习室开关
         */
        private boolean studyRoom;
        /**
         * 张弛有度开关
         */
        private boolean workRestProgram;
        /**
         * 拍照搜题
         */
        private boolean picSearchQ;
        /**
         * 纸笔续册
         */
        private boolean paperRenew;
        /**
         * 作文批改
         */
        private boolean zwCorrection;
        /**
         * 分数管理
         */
        private boolean scoreManage;

        public boolean isEnglishWord() {
            return englishWord;
        }

        public void setEnglishWord(boolean englishWord) {
            this.englishWord = englishWord;
        }

        public boolean isStudyRoom() {
            return studyRoom;
        }

        public void setStudyRoom(boolean studyRoom) {
            this.studyRoom = studyRoom;
        }

        public boolean isWorkRestProgram() {
            return workRestProgram;
        }

        public void setWorkRestProgram(boolean workRestProgram) {
            this.workRestProgram = workRestProgram;
        }

        public boolean isPicSearchQ() {
            return picSearchQ;
        }

        public void setPicSearchQ(boolean picSearchQ) {
            this.picSearchQ = picSearchQ;
        }

        public boolean isPaperRenew() {
            return paperRenew;
        }

        public void setPaperRenew(boolean paperRenew) {
            this.paperRenew = paperRenew;
        }

        public boolean isZwCorrection() {
            return zwCorrection;
        }

        public void setZwCorrection(boolean zwCorrection) {
            this.zwCorrection = zwCorrection;
        }

        public boolean isScoreManage() {
            return scoreManage;
        }

        public void setScoreManage(boolean scoreManage) {
            this.scoreManage = scoreManage;
        }

        @Override
        public String toString() {
            // Lists every switch in declaration order, for example "XdbxConfig{englishWord=false,
            // studyRoom=false, ...}" for a default instance.
            return "XdbxConfig{" +
                    "englishWord=" + englishWord +
                    ", studyRoom=" + studyRoom +
                    ", workRestProgram=" + workRestProgram +
                    ", picSearchQ=" + picSearchQ +
                    ", paperRenew=" + paperRenew +
                    ", zwCorrection=" + zwCorrection +
                    ", scoreManage=" + scoreManage +
                    '}';
        }
    }


    /**
     * As a non-static inner class, each instance is tied to an enclosing ControlConfig (outer.new
     * NetWorkTarget()), and Java serialization of it also writes that enclosing object.
     */
    public class NetWorkTarget implements Serializable {

        private boolean on;
        /**
         * Both lists start empty, not null; the getters return the stored list itself, so a
         * caller's edits change this object directly.
         */
        private List<Integer> filterCode = new ArrayList<>();
        private List<Integer> filterStatusCode = new ArrayList<>();
        private long timeLimit;
        /**
         * timeLimit and countLimit have no initializer and read 0 until set.
         */
        private int countLimit;

        public List<Integer> getFilterCode() {
            return filterCode;
        }

        public void setFilterCode(List<Integer> filterCode) {
            this.filterCode = filterCode;
        }

        public boolean isOn() {
            return on;
        }

        public void setOn(boolean on) {
            this.on = on;
        }

        public List<Integer> getFilterStatusCode() {
            return filterStatusCode;
        }

        public void setFilterStatusCode(List<Integer> filterStatusCode) {
            this.filterStatusCode = filterStatusCode;
        }

        public long getTimeLimit() {
            return timeLimit;
        }

        public void setTimeLimit(long timeLimit) {
            this.timeLimit = timeLimit;
        }

        public int getCountLimit() {
            return countLimit;
        }

        public void setCountLimit(int countLimit) {
            this.countLimit = countLimit;
        }
    }


    public static final class Shop implements Serializable {
        /**
         * getShow and setShow read and write this showTab field.
         */
        private int showTab = 1; //1：底部展示“优选”，否则不展示。
        private String name = "优选"; //底部导航前端展示文案
        private String miniProgramName = ""; //唤醒小程序名称，小程序唯一标识。
        private String miniProgramPath = ""; //小程序页面地址

        public int getShow() {
            return showTab;
        }

        public void setShow(int show) {
            this.showTab = show;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMiniProgramName() {
            // The mini-program getters turn null into "", while getName returns its field as is.
            return miniProgramName == null ? "" : miniProgramName;
        }

        public void setMiniProgramName(String miniProgramName) {
            this.miniProgramName = miniProgramName;
        }

        public String getMiniProgramPath() {
            return miniProgramPath == null ? "" : miniProgramPath;
        }

        public void setMiniProgramPath(String miniProgramPath) {
            this.miniProgramPath = miniProgramPath;
        }
    }


    public static final class AdConfig implements Serializable {

        /**
         * Both start as new Channel objects. Their getters are unguarded, so a null passed to a
         * setter is returned as null.
         */
        private Channel vip = new Channel();
        private Channel notVip = new Channel();

        public Channel getVip() {
            return vip;
        }

        public void setVip(Channel vip) {
            this.vip = vip;
        }

        public Channel getNotVip() {
            return notVip;
        }

        public void setNotVip(Channel notVip) {
            this.notVip = notVip;
        }
    }

    public static class ClaimExam implements Serializable {
        private int parent = 0; // 1可认领 其他不可认领
        /**
         * Both default to 0, which falls under the non-claimable branch of each note; for example,
         * student 2 differs from 1 only in lacking verification.
         */
        private int student = 0;//1可认领,2可认领未验证,else不可认

        public int getStudent() {
            return student;
        }

        public void setStudent(int student) {
            this.student = student;
        }

        public int getParent() {
            return parent;
        }

        public void setParent(int parent) {
            this.parent = parent;
        }
    }

    public static class FdPayApplyBean implements Serializable {

        /**
         * enabled starts at 0 and the three strings start null; every getter returns its field
         * unguarded.
         */
        private int enabled;
        private String h5Url;
        private String miniProgramId;
        private String miniProgramUrl;

        public int getEnabled() {
            return enabled;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public String getMiniProgramId() {
            return miniProgramId;
        }

        public void setMiniProgramId(String miniProgramId) {
            this.miniProgramId = miniProgramId;
        }

        public String getMiniProgramUrl() {
            return miniProgramUrl;
        }

        public void setMiniProgramUrl(String miniProgramUrl) {
            this.miniProgramUrl = miniProgramUrl;
        }
    }

    public static class FdTabInfoBean implements Serializable {

        /**
         * tabName starts as "" and landingPageType as 0; the setters take capitalized parameter
         * names but assign the matching fields.
         */
        private String tabName = "";
        private int landingPageType;

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String TabName) {
            this.tabName = TabName;
        }

        public int getLandingPageType() {
            return landingPageType;
        }

        public void setLandingPageType(int LandingPageType) {
            this.landingPageType = LandingPageType;
        }
    }
}
