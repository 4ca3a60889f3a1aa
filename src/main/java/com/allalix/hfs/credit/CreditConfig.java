package com.allalix.hfs.credit;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.yxsp.YxSP;
import com.allalix.yxrequest.creditmall.entity.SoldGoodDetail;
import com.allalix.yxsp.YxSPManager;

/**
 * The points mall's and task centre's local state: the last known credit and study-coin balances, the
 * gift-list tip's read flag, the day of the last sign-in prompt and the task tabs' notices; the student shown
 * in the task centre's header.
 */
public class CreditConfig {

    public static final String PREF_NAME = "credit_pref";
    public static final String CREDIT_COUNT_KEY = "key_credit_count";
    public static final String XUEBI_COUNT_KEY = "key_xuebi_count";
    public static final String ZL_TIP_READ_KEY = "key_zl_tip_read";
    public static final String SIGN_IN_DATE_KEY = "key_sign_in_date";
    public static final String TASK_NOTICE_SHOWN_KEY = "key_task_notice_shown_";
    public static final String TASK_REC_NUM_KEY = "key_task_rec_num_";
    public static final String GOODS_UPDATE_TIME_KEY = "key_goods_update_time";
    public static final String GOODS_PAGE_UPDATE_TIME_KEY = "key_goods_page_update_time";

    private static YxSP sp() {
        return YxSPManager.getSP(HfsApp.getInstance(), PREF_NAME, 0);
    }

    public static int getCreditCount() {
        return sp().getInt(CREDIT_COUNT_KEY, 0);
    }

    public static void setCreditCount(int creditCount) {
        sp().putInt(CREDIT_COUNT_KEY, creditCount);
    }

    public static float getXuebiCount() {
        return sp().getFloat(XUEBI_COUNT_KEY, 0f);
    }

    public static void setXuebiCount(float xuebiCount) {
        sp().putFloat(XUEBI_COUNT_KEY, xuebiCount);
    }

    public static boolean isZlTipRead() {
        return sp().getBoolean(ZL_TIP_READ_KEY, false);
    }

    public static void setZlTipRead(boolean read) {
        sp().putBoolean(ZL_TIP_READ_KEY, read);
    }

    /**
     * The server day (yyyy-MM-dd) on which the sign-in was last offered, "" before the first.
     */
    public static String getSignInDate() {
        return sp().getString(SIGN_IN_DATE_KEY, "");
    }

    public static void setSignInDate(String date) {
        sp().putString(SIGN_IN_DATE_KEY, date);
    }

    /**
     * Whether a task tab (CreditTaskType's type) keeps its notice mark while it has nothing to receive.
     */
    public static boolean isTaskNoticeShown(int taskType) {
        return sp().getBoolean(TASK_NOTICE_SHOWN_KEY + taskType, false);
    }

    public static void setTaskNoticeShown(int taskType, boolean shown) {
        sp().putBoolean(TASK_NOTICE_SHOWN_KEY + taskType, shown);
    }

    /**
     * The rewards of a task type waiting to be received, as last counted.
     */
    public static int getTaskRecNum(int taskType) {
        return sp().getInt(TASK_REC_NUM_KEY + taskType, 0);
    }

    public static String getAvatar() {
        return HfsCommonPref.getStudentAvatar();
    }

    public static String getStudentName() {
        return StudentInfoSPCache.getStudentName();
    }

    public static String getSchoolName() {
        return StudentInfoSPCache.getSchoolName();
    }

    public static String getNickName() {
        return HfsCommonPref.getUserNickname();
    }

    public static boolean isMember() {
        return StudentInfoSPCache.isMember();
    }

    /**
     * Free gifts are a member's: they count only for a member.
     */
    public static boolean isFreeEnabled() {
        return isMember();
    }

    /**
     * The last change of the goods list's first good, and of the recommended goods' first good.
     */
    public static void saveGoodsUpdateTime(long time) {
        sp().putLong(GOODS_UPDATE_TIME_KEY, time);
    }

    public static void saveGoodsPageUpdateTime(long time) {
        sp().putLong(GOODS_PAGE_UPDATE_TIME_KEY, time);
    }

    /**
     * A price in one currency: the price to pay (the promotion when there is one, else the price) and, under a
     * promotion, the old price struck through. A price of -1 (not sold in that currency) hides both.
     */
    public static void bindPrice(Context context, TextView originTv, TextView promotionTv, int price, int promotion, String unit) {
        if (price == -1) {
            originTv.setVisibility(View.GONE);
            promotionTv.setVisibility(View.GONE);
            return;
        }
        promotionTv.setVisibility(View.VISIBLE);
        if (promotion == -1) {
            promotionTv.setText(price + unit);
            originTv.setVisibility(View.GONE);
        } else {
            promotionTv.setText(promotion + unit);
            originTv.setVisibility(View.VISIBLE);
            originTv.setText(price + unit);
            originTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    public static void showPrice(Context context, TextView originTv, TextView promotionTv, int price, int promotion, String unit) {
        bindPrice(context, originTv, promotionTv, price, promotion, unit);
    }

    /**
     * How a good can be had, from its first specification: 0 with points or study coins, 1 with points only,
     * 2 with study coins only.
     */
    public static int getExchangeMode(SoldGoodDetail detail) {
        SoldGoodDetail.SpecificationsBean specification = detail.getSpecifications().get(0);
        if (specification.getPointPrice() != -1 && specification.getStudyCoinPrice() != -1) {
            return 0;
        }
        return specification.getPointPrice() != -1 ? 1 : 2;
    }
}
