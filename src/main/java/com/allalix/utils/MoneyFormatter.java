package com.allalix.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;

/** Amounts of money as text, plus the input checks of the payment screens. */
public final class MoneyFormatter {

    private MoneyFormatter() {
    }

    /** {@code amount} with exactly {@code digits} decimals, rounded half up: (5, 2) → "5.00". */
    public static String format(double amount, int digits) {
        return new BigDecimal(Double.toString(amount)).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    public static String format(float amount, int digits) {
        return new BigDecimal(Float.toString(amount)).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean isPhoneNumber(String text) {
        return CommonUtils.isPhoneNumber(text);
    }

    public static boolean isValidUsername(String text) {
        return CommonUtils.isValidUserName(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** This app's versionName, or "" when unknown. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
