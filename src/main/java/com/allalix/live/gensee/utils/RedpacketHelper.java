package com.allalix.live.gensee.utils;

import android.widget.TextView;

import com.allalix.yxrequest.payments.entity.CourseCoupons;

import java.util.List;

/**
 * The line a course page shows over its coupons ("red packets") before they are opened.
 */
public class RedpacketHelper {

    public static void showRedpacketTip(TextView textView, List<CourseCoupons> coupons) {
        textView.setText("本课程有" + coupons.size() + "个红包可用，点击查看");
    }
}
