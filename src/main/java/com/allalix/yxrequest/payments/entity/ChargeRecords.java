/*
 * Holds one charge record as a serializable data object. It keeps the amounts paid and deducted,
 * the good number, and course, exam or column names, alongside a list of GoodsBean items and a
 * Note with contact details. The accessors store and return values as given, with no checks and no
 * derived values, so consistency between fields is left to whoever fills the record.
 */
package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;
import java.util.List;

public class ChargeRecords implements Serializable {

    private String id;
    private int status;
    /**
     * Money amounts are held as float, so decimal fractions such as 0.1 are stored only
     * approximately; adding cashAmount to the deductions can differ from an expected total in the
     * last digits.
     */
    private float cashAmount;
    private float couponDeduce;
    private float liveCourseDebitCardDeduce;
    private String goodNo;
    /**
     * Stored as a raw long; this class applies no unit or conversion to it, and it stays 0 until
     * setCancelTimeLimit is called.
     */
    private long cancelTimeLimit;
    private int source;
    private int payThrough;


    private int good;
    private String courseName;
    private float studyCoinDeduceFloat;     //折算成学币后的钱数
    /**
     * Starts null because no list is created here, unlike the request classes that initialise
     * their lists.
     */
    private List<GoodsBean> goods;
    /**
     * Null until setNote is called, so getNote can return null on a freshly built record.
     */
    private Note note;
    private String liveGroupName;           //直播分班名字
    private long time;


    private String examName;              //真题的名称
    private String columnName;            //栏目(课程)的名称
    /**
     * This int subject is separate from Note's String subject; the two are never linked by this
     * class.
     */
    private int subject;

    /**
     * Leaves every field at its Java default: 0 for numbers, and null for strings, goods, note and
     * quantity.
     */
    public ChargeRecords() {
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getLiveGroupName() {
        return liveGroupName;
    }

    public void setLiveGroupName(String liveGroupName) {
        this.liveGroupName = liveGroupName;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public float getCashAmount() {
        return cashAmount;
    }

    public float getCouponDeduce() {
        return couponDeduce;
    }

    public float getLiveCourseDebitCardDeduce() {
        return liveCourseDebitCardDeduce;
    }

    public String getGoodNo() {
        return goodNo;
    }

    public long getCancelTimeLimit() {
        return cancelTimeLimit;
    }

    public int getSource() {
        return source;
    }

    public int getPayThrough() {
        return payThrough;
    }

    public int getGood() {
        return good;
    }

    public String getCourseName() {
        return courseName;
    }

    public float getStudyCoinDeduceFloat() {
        return studyCoinDeduceFloat;
    }

    public Note getNote() {
        return note;
    }

    public long getTime() {
        return time;
    }

    public String getExamName() {
        return examName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCashAmount(float cashAmount) {
        this.cashAmount = cashAmount;
    }

    public void setCouponDeduce(float couponDeduce) {
        this.couponDeduce = couponDeduce;
    }

    public void setLiveCourseDebitCardDeduce(float liveCourseDebitCardDeduce) {
        this.liveCourseDebitCardDeduce = liveCourseDebitCardDeduce;
    }

    public void setGoodNo(String goodNo) {
        this.goodNo = goodNo;
    }

    public void setCancelTimeLimit(long cancelTimeLimit) {
        this.cancelTimeLimit = cancelTimeLimit;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setPayThrough(int payThrough) {
        this.payThrough = payThrough;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setStudyCoinDeduceFloat(float studyCoinDeduceFloat) {
        this.studyCoinDeduceFloat = studyCoinDeduceFloat;
    }


    /**
     * Kept as a String rather than a number, so empty or non-numeric text is stored unchanged; any
     * parsing is up to callers.
     */
    private String quantity;// 购买数量
    public void setNote(Note note) {
        this.note = note;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * Static nested class, so it can be created without a ChargeRecords. Its only constructor
     * takes both type and no, so both are set at creation, though the setters may change them
     * later.
     */
    public static class GoodsBean implements Serializable{
        private int type;
        private String no;                //goodNo

        public GoodsBean(int type, String no) {
            this.type = type;
            this.no = no;
        }

        public String getNo() {
            return no;
        }

        public int getType() {
            return type;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Non-static inner class, so each Note holds a hidden reference to an enclosing ChargeRecords
     * and must be created as record.new Note(). Serializing a Note therefore also writes that
     * enclosing record.
     */
    public class Note implements Serializable {
        private String name;             //学生姓名
        private String phone;            //手机号
        private String grade;            //年级
        private String subject;          //科目
        private String extra;            //留言
        private String fudaoPhone;
        private String fudaoWechat;

        /**
         * Leaves all seven contact fields null; each is filled only through its own setter.
         */
        public Note() {

        }

        public String getFudaoPhone() {
            return fudaoPhone;
        }

        public void setFudaoPhone(String fudaoPhone) {
            this.fudaoPhone = fudaoPhone;
        }

        public String getFudaoWechat() {
            return fudaoWechat;
        }

        public void setFudaoWechat(String fudaoWechat) {
            this.fudaoWechat = fudaoWechat;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getGrade() {
            return grade;
        }

        public String getSubject() {
            return subject;
        }

        public String getExtra() {
            return extra;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }

}
