/*
 * Builds membership-expiry text in which the remaining-days part is enlarged to 24dp and coloured
 * red. The three type strings choose the wording around that part.
 */
package com.allalix.hfs;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.allalix.utils.CommonUtils;

/**
 * 根据会员到期类型生成带高亮剩余天数的文案
 */
public final class V2WaitPayOrderKt {

    /**
     * Pure delegate kept alongside the typed builder; both return the same result.
     */
    public static final SpannableStringBuilder buildMembershipText(String leftDays, String type) {
        return buildMembershipTextByType(leftDays, type);
    }

    /**
     * An unknown type yields an empty builder, while a null type throws NullPointerException, as a
     * switch on a null String does.
     */
    public static final SpannableStringBuilder buildMembershipTextByType(String leftDays, String type) {
        SpannableStringBuilder spb = new SpannableStringBuilder();
        switch (type) {
            case "expiring-minimal":
                spb.append("会员权益仅剩");
                // The span start is taken after the prefix, so only leftDays plus "天" is
                // highlighted; an empty leftDays still highlights "天".
                int start = spb.length();
                spb.append(leftDays).append("天");
                int end = spb.length();
                spb.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(24.0f)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spb.setSpan(new ForegroundColorSpan(Color.RED), start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "expiring-optimal":
                spb.append("距会员到期还有");
                int start2 = spb.length();
                spb.append(leftDays).append("天");
                int end2 = spb.length();
                spb.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(24.0f)), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spb.setSpan(new ForegroundColorSpan(Color.RED), start2,end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "expiring-secondary":
                spb.append("会员还剩");
                int start3 = spb.length();
                spb.append(leftDays).append("天");
                int end3 = spb.length();
                // The suffix is appended after end3 is fixed, so it stays unstyled. For leftDays
                // "3" the text is "会员还剩3天到期" with the span covering indices 4 to 6.
                spb.append("到期");
                spb.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(24.0f)), start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spb.setSpan(new ForegroundColorSpan(Color.RED), start3,end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
        return spb;
    }
}
