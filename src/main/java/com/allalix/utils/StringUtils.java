/*
 * Static string helpers for display: shortening, name and mobile-number validation, number masking
 * and a ratio-to-title mapping.
 */
package com.allalix.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * <p>
 * 字符串处理帮助类
 */

public class StringUtils {

    /**
     * Keeps at most four characters: null or empty gives "", anything under five characters is
     * returned as is, and both "abcdef" and "abcde" become "abcd...".
     */
    public static String truncate(String str){
        if(TextUtils.isEmpty(str)) return "";
        else{
            if(str.length()<5) return str;
            else return str.substring(0,4).concat("...");
        }
    }

    /**
     * 判断输入的字符只能是汉字,英文字母,数字
     */
    public static boolean isValidName(String name){
        if(TextUtils.isEmpty(name)) return false;
        else{
            // Allows only CJK ideographs in the range shown, ASCII letters and digits; spaces,
            // underscores and punctuation fail.
            String regExp = "^[\\u4e00-\\u9fa5a-zA-Z0-9]+$";
            return Pattern.matches(regExp,name);
        }
    }

    /**
     * 判断是否为手机号码
     */
    public static boolean isPhoneNumber(String number) {
        if(TextUtils.isEmpty(number)) return false;
        else return Pattern.matches("^1\\d{10}$", number);
    }


    /**
     * 将手机号码中间部分用星号代替
     */
    public static String maskPhoneNumber(String phoneNumStr){
        if(TextUtils.isEmpty(phoneNumStr)) return null;
        if(!isPhoneNumber(phoneNumStr)) return null;
        // Keeps the first three and last three of the eleven digits and puts four asterisks for
        // the middle five, so "12345678901" becomes the ten-character "123****901".
        String result = phoneNumStr.replaceAll("(\\d{3})\\d{5}(\\d{3})", "$1****$2");
        return result;
    }

    /**
     * The schooling degree a class defeat ratio (percent) earns on the score report, in the bands its icons use:
     * up to 20, 40, 60, 80 and above.
     */
    public static String getLevelText(float defeatRatio) {
        // Upper bounds are inclusive, so 20 gives 儒生 and 20.5 gives 秀才; NaN fails every test and
        // gives 进士.
        if (defeatRatio <= 20) {
            return "儒生";
        } else if (defeatRatio <= 40) {
            return "秀才";
        } else if (defeatRatio <= 60) {
            return "举人";
        } else if (defeatRatio <= 80) {
            return "贡士";
        }
        return "进士";
    }
}
