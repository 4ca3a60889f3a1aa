package com.allalix.hfs.credit;

import com.allalix.hfs.HfsApp;
import com.allalix.yxsp.YxSP;
import com.allalix.yxsp.YxSPManager;

/**
 * The points mall's and task centre's local state: the last known credit and study-coin balances and the
 * gift-list tip's read flag.
 */
public class CreditConfig {

    public static final String PREF_NAME = "credit_pref";
    public static final String CREDIT_COUNT_KEY = "key_credit_count";
    public static final String XUEBI_COUNT_KEY = "key_xuebi_count";
    public static final String ZL_TIP_READ_KEY = "key_zl_tip_read";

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
}
