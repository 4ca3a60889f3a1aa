package com.allalix.live.gensee.utils;

import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.live.gensee.base.LivePref;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.lives.entity.CoursePrice;

/**
 * The price a course page shows for the user, worked out as the order screen charges it: the live
 * membership's price where the course has one, else the member discount for members, else the common
 * discount (a discount of -1 or 1 is none).
 */
public class CoursePriceHelper {

    public interface PriceCallback {
        /**
         * @param price         what the user pays, two decimals
         * @param originalPrice the undiscounted price, or "" when the user pays it
         */
        void onPrice(String price, String originalPrice);
    }

    public static void calculatePrice(CoursePrice coursePrice, PriceCallback callback) {
        float price = getPayPrice(coursePrice);
        String originalPrice = price == coursePrice.getPrice() ? "" : CommonUtils.formatPrice(coursePrice.getPrice());
        callback.onPrice(CommonUtils.formatPrice(price), originalPrice);
    }

    public static float getPayPrice(CoursePrice coursePrice) {
        if (coursePrice.getLiveCourseMemberPrice() != -1 && StudentInfoSPCache.isLiveMember()) {
            return coursePrice.getLiveCourseMemberPrice();
        }
        if (LivePref.isMember() && hasDiscount(coursePrice.getMemberDiscount())) {
            return coursePrice.getPrice() * coursePrice.getMemberDiscount();
        }
        if (hasDiscount(coursePrice.getCommonDiscount())) {
            return coursePrice.getPrice() * coursePrice.getCommonDiscount();
        }
        return coursePrice.getPrice();
    }

    private static boolean hasDiscount(float discount) {
        return discount != -1 && discount != 1;
    }
}
