/*
 * Holds one live course's details as parsed from JSON, on top of the fields inherited from
 * CoursePrice. Fields match JSON keys by name, except three that Gson's @SerializedName renames:
 * QQ, QQJoinKey and studentNumberLimit. Many setters return this so calls can be chained, while
 * the rest return void. Three inner classes model nested objects: QQJoinKey holds per-platform
 * keys, JumpSetting holds a picture, mode, target and data payload, and SeparatedJumpSetting
 * groups four JumpSettings.
 */
package com.allalix.yxrequest.lives.entity;

import com.google.gson.annotations.SerializedName;
import com.allalix.yxrequest.config.entity.AdData;

import java.io.Serializable;
import java.util.List;

public class CourseDetail extends CoursePrice {

    /**
     * 直播课程入口状态
     */
    public static final int ENTRY_ALL = 1;
    public static final int ENTRY_WEB_ONLY = 2;
    public static final int ENTRY_MOBILE_ONLY = 3;


    private String attention;

    private String courseStatusCopywriting;

    private String cover;

    private String description;

    /**
     * startTime, endTime and timestamp are raw longs whose unit this class does not fix, and no
     * method here compares them.
     */
    private long endTime;

    /**
     * The ENTRY_ constants above name its values 1, 2 and 3; a JSON reply without this key leaves
     * it 0, which none of them names.
     */
    private int entry;

    private int form;


    private String goodNo;


    /**
     * The field itself starts with "is", so its JSON key is isSignedUp; the getter keeps that
     * name, while setSignedUp drops the prefix.
     */
    private boolean isSignedUp;

    private String grade;

    private String instruction;

    /**
     * Kept alongside the single instruction string; the two are set and read independently.
     */
    private List<String> instructions;

    private int inventory;

    private String name;

    /**
     * Has only a getter and setter; no countdown runs in this class.
     */
    private long offShelfCountDown;

    /**
     * Gson reads the JSON key QQ into this field, so renaming the field leaves the wire name
     * unchanged.
     */
    @SerializedName("QQ")
    private String qq;

    /**
     * Filled from the JSON object under the key QQJoinKey, which holds one key each for android
     * and iOS.
     */
    @SerializedName("QQJoinKey")
    private QQJoinKey qqJoinKey;

    private int receiveCourseProcess;

    private int sessionCount;

    private long startTime;

    /**
     * The JSON key is studentNumberLimit, although the field and its accessors say studentCount;
     * search by the JSON name when tracing it to the server.
     */
    @SerializedName("studentNumberLimit")
    private int studentCountLimit;

    private int studentNumber;

    private String subject;

    private String target;

    private String targetPeople;

    private LiveTeacher teacher;

    private long timestamp;


    private String videoUrl;

    /**
     * As with isSignedUp, the JSON key and the getter keep the "is" prefix, while the setter drops
     * it.
     */
    private boolean isLiveCourseDebitCardAvailable;

    private int groupChatStatus;

    private boolean groupMiniProgram;

    private String groupPopupBtnContent;

    private String groupPopupContent;

    private String groupPopupPic;

    private String groupPopupTitle;

    /**
     * Starts as an empty string, unlike the other group popup strings, so when the object comes
     * from its constructor and the key is absent, getGroupTarget returns "" rather than null.
     */
    private String groupTarget = "";

    /**
     * Starts empty for the same reason as groupTarget.
     */
    private String groupPath = "";

    private String promotionExplanation;

    private String highlight;

    private JumpSetting jumpSetting;

    /**
     * Holds four JumpSetting values, in the shape that SeparatedJumpSetting defines.
     */
    private SeparatedJumpSetting separatedJumpSetting;

    /**
     * Stored alongside jumpSetting and separatedJumpSetting; nothing in this class uses it to
     * choose between them.
     */
    private int jumpSettingType;

    public String getAttention() {
        return attention;
    }


    public String getCourseStatusCopywriting() {
        return courseStatusCopywriting;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getEntry() {
        return entry;
    }


    /**
     * 获取课程形式
     */
    public int getForm() {
        return form;
    }

    public String getGoodNo() {
        return goodNo;
    }

    public String getGrade() {
        return grade;
    }


    public String getInstruction() {
        return instruction;
    }

    public List<String> getInstructions() {
        return instructions;
    }

    public int getInventory() {
        return inventory;
    }

    public String getName() {
        return name;
    }


    public String getQQ() {
        return qq;
    }


    public QQJoinKey getQQJoinKey() {
        return qqJoinKey;
    }


    public int getReceiveCourseProcess() {
        return receiveCourseProcess;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStudentCountLimit() {
        return studentCountLimit;
    }

    public int getStudentNumber() {
        return studentNumber;
    }

    public String getSubject() {
        return subject;
    }

    public String getTarget() {
        return target;
    }

    public String getTargetPeople() {
        return targetPeople;
    }

    public LiveTeacher getTeacher() {
        return teacher;
    }

    public long getTimestamp() {
        return timestamp;
    }


    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isSignedUp() {
        return isSignedUp;
    }

    /**
     * Returns this so that setters can be chained, for example
     * detail.setName(n).setCover(c).setGrade(g); a void setter such as setCourseStatusCopywriting
     * or setEntry must end such a chain.
     */
    public CourseDetail setAttention(String attention) {
        this.attention = attention;
        return this;
    }


    public void setCourseStatusCopywriting(String courseStatusCopywriting) {
        this.courseStatusCopywriting = courseStatusCopywriting;
    }


    public CourseDetail setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public CourseDetail setDescription(String description) {
        this.description = description;
        return this;
    }

    public CourseDetail setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    /**
     * Returns void, unlike setters such as setGrade, so a chain of calls stops here.
     */
    public void setEntry(int entry) {
        this.entry = entry;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public CourseDetail setGoodNo(String goodNo) {
        this.goodNo = goodNo;
        return this;
    }

    public CourseDetail setGrade(String grade) {
        this.grade = grade;
        return this;
    }


    public CourseDetail setInstruction(String instruction) {
        this.instruction = instruction;
        return this;
    }

    public CourseDetail setInstructions(List<String> instructions) {
        this.instructions = instructions;
        return this;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public CourseDetail setName(String name) {
        this.name = name;
        return this;
    }

    public CourseDetail setQQ(String qq) {
        this.qq = qq;
        return this;
    }

    public void setQQJoinKey(QQJoinKey qqJoinKey) {
        this.qqJoinKey = qqJoinKey;
    }

    public void setReceiveCourseProcess(int receiveCourseProcess) {
        this.receiveCourseProcess = receiveCourseProcess;
    }

    public CourseDetail setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
        return this;
    }

    /**
     * Writes the isSignedUp field; the boolean setter drops the "is" prefix, as
     * setLiveCourseDebitCardAvailable does.
     */
    public CourseDetail setSignedUp(boolean signedUp) {
        isSignedUp = signedUp;
        return this;
    }

    public CourseDetail setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public CourseDetail setStudentCountLimit(int studentCountLimit) {
        this.studentCountLimit = studentCountLimit;
        return this;
    }

    public CourseDetail setStudentNumber(int studentNumber) {
        this.studentNumber = studentNumber;
        return this;
    }

    public CourseDetail setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public CourseDetail setTarget(String target) {
        this.target = target;
        return this;
    }

    public CourseDetail setTargetPeople(String targetPeople) {
        this.targetPeople = targetPeople;
        return this;
    }

    public CourseDetail setTeacher(LiveTeacher teacher) {
        this.teacher = teacher;
        return this;
    }

    public CourseDetail setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isLiveCourseDebitCardAvailable() {
        return isLiveCourseDebitCardAvailable;
    }

    public void setLiveCourseDebitCardAvailable(boolean liveCourseDebitCardAvailable) {
        isLiveCourseDebitCardAvailable = liveCourseDebitCardAvailable;
    }

    public long getOffShelfCountDown() {
        return offShelfCountDown;
    }


    public int getGroupChatStatus() {
        return groupChatStatus;
    }

    public void setGroupChatStatus(int groupChatStatus) {
        this.groupChatStatus = groupChatStatus;
    }

    public String getGroupPopupBtnContent() {
        return groupPopupBtnContent;
    }

    public void setGroupPopupBtnContent(String groupPopupBtnContent) {
        this.groupPopupBtnContent = groupPopupBtnContent;
    }

    public String getGroupPopupContent() {
        return groupPopupContent;
    }

    public void setGroupPopupContent(String groupPopupContent) {
        this.groupPopupContent = groupPopupContent;
    }

    public String getGroupPopupPic() {
        return groupPopupPic;
    }

    public void setGroupPopupPic(String groupPopupPic) {
        this.groupPopupPic = groupPopupPic;
    }

    public String getGroupPopupTitle() {
        return groupPopupTitle;
    }

    public void setGroupPopupTitle(String groupPopupTitle) {
        this.groupPopupTitle = groupPopupTitle;
    }

    public String getGroupTarget() {
        return groupTarget;
    }

    public void setGroupTarget(String groupTarget) {
        this.groupTarget = groupTarget;
    }

    public boolean isGroupMiniProgram() {
        return groupMiniProgram;
    }

    public void setGroupMiniProgram(boolean groupMiniProgram) {
        this.groupMiniProgram = groupMiniProgram;
    }

    public String getGroupPath() {
        return groupPath;
    }

    public void setGroupPath(String groupPath) {
        this.groupPath = groupPath;
    }


    public String getPromotionExplanation() {
        return promotionExplanation;
    }

    public void setPromotionExplanation(String promotionExplanation) {
        this.promotionExplanation = promotionExplanation;
    }

    public void setOffShelfCountDown(long offShelfCountDown) {
        this.offShelfCountDown = offShelfCountDown;
    }


    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public JumpSetting getJumpSetting() {
        return jumpSetting;
    }

    public void setJumpSetting(JumpSetting mJumpSetting) {
        this.jumpSetting = mJumpSetting;
    }

    public int getJumpSettingType() {
        return jumpSettingType;
    }

    public void setJumpSettingType(int jumpSettingType) {
        this.jumpSettingType = jumpSettingType;
    }

    public SeparatedJumpSetting getSeparatedJumpSetting() {
        return separatedJumpSetting;
    }

    public void setSeparatedJumpSetting(SeparatedJumpSetting separatedJumpSetting) {
        this.separatedJumpSetting = separatedJumpSetting;
    }

    /**
     * A non-static inner class, so code outside CourseDetail must create it through an instance,
     * as in detail.new JumpSetting(); each instance keeps a reference to that enclosing
     * CourseDetail.
     */
    public class JumpSetting implements Serializable {
        private String picture;
        private int mode;
        private AdData.Data data;
        private String target;

        public AdData.Data getData() {
            return data;
        }

        public int getMode() {
            return mode;
        }

        public String getPicture() {
            return picture;
        }

        public String getTarget() {
            return target;
        }

        /**
         * Stores the payload as given, null included; its type AdData.Data comes from the config
         * entity package.
         */
        public void setData(AdData.Data mData) {
            this.data = mData;
        }

        public void setMode(int mMode) {
            this.mode = mMode;
        }

        public void setPicture(String mPicture) {
            this.picture = mPicture;
        }

        public void setTarget(String mTarget) {
            this.target = mTarget;
        }
    }


    /**
     * Also an inner class tied to a CourseDetail; it holds one join key per platform, and its iOS
     * accessors are spelled getiOS and setiOS after the field name.
     */
    public class QQJoinKey implements Serializable {
        private String android;
        private String iOS;

        public String getAndroid() {
            return android;
        }

        public String getiOS() {
            return iOS;
        }

        public void setAndroid(String android) {
            this.android = android;
        }

        public void setiOS(String iOS) {
            this.iOS = iOS;
        }
    }

    /**
     * Inner class grouping four JumpSetting values: fdMiniProgram, parent, student and wechat.
     * None of these fields has an initializer, so each stays null when its JSON key is absent.
     */
    public class SeparatedJumpSetting implements Serializable {
        private JumpSetting fdMiniProgram;
        private JumpSetting parent;
        private JumpSetting student;
        private JumpSetting wechat;

        public JumpSetting getFdMiniProgram() {
            return fdMiniProgram;
        }

        public void setFdMiniProgram(JumpSetting fdMiniProgram) {
            this.fdMiniProgram = fdMiniProgram;
        }

        public JumpSetting getParent() {
            return parent;
        }

        public void setParent(JumpSetting parent) {
            this.parent = parent;
        }

        public JumpSetting getStudent() {
            return student;
        }

        public void setStudent(JumpSetting student) {
            this.student = student;
        }

        public JumpSetting getWechat() {
            return wechat;
        }

        public void setWechat(JumpSetting wechat) {
            this.wechat = wechat;
        }
    }

}
