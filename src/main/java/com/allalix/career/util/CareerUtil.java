/*
 * Maps the province string stored as the user role onto fixed integer codes. Every method reads
 * HfsCommonPref.getUserRole() afresh and matches it against hard-coded province names, so each
 * result follows the stored value and nothing is cached. getProvinceTier sorts any province into
 * one of three lists. getRegionType and getRegionScore recognise only the coastal-list provinces,
 * getSubRegionCode only the eastNorth-list ones, and each returns -1 for anything else.
 */
package com.allalix.career.util;

import com.allalix.hfs.HfsCommonPref;

public class CareerUtil {

    /**
     * The lists are searched with String.contains, so a province only has to appear as a substring
     * of a list; names are joined with the 、 separator.
     */
    public static String inlandProvinces = "山西省、内蒙古自治区、吉林省、黑龙江省、安徽省、江西省、河南省、广西壮族自治区、四川省、贵州省、云南省、西藏自治区、陕西省、甘肃省、青海省、宁夏回族自治区、新疆维吾尔自治区、台湾省、香港特别行政区、澳门特别行政区";
    public static String coastalProvinces = "上海市、北京市、天津市、海南省、江苏省、广东省、湖南省、湖北省、福建省";
    public static String eastNorthProvinces = "浙江省、山东省、河北省、重庆市、辽宁省";

    /**
     * Lists are tried in order inland, coastal, eastNorth, and the first hit wins; an unmatched
     * value falls through to 2, the same tier as inland. Example: "江苏省" is not in the inland list
     * but is in the coastal list, so it returns 1. The stored value must be non-null, because
     * String.contains throws NullPointerException for null.
     */
    public static int getProvinceTier() {
        String province = HfsCommonPref.getUserRole();
        if (inlandProvinces.contains(province)) {
            return 2;
        } else if (coastalProvinces.contains(province)) {
            return 1;
        } else if (eastNorthProvinces.contains(province)) {
            return 3;
        } else {
            return 2;
        }
    }

    public static int getRegionType() {
        String province = HfsCommonPref.getUserRole();
        // Matching works both ways: the constant containing the value accepts a shortened name
        // such as "上海", and the value containing the constant accepts a longer string that embeds
        // the full name. Both return 4.
        if (
                "上海市".contains(province)
                        || province.contains("上海市")
        ) {
            return 4;
        } else if (
                "北京市".contains(province)
                        || province.contains("北京市")
                        || "天津市".contains(province)
                        || province.contains("天津市")
                        || "海南省".contains(province)
                        || province.contains("海南省")
                        || "江苏省".contains(province)
                        || province.contains("江苏省")
                        || "广东省".contains(province)
                        || province.contains("广东省")
                        || "湖南省".contains(province)
                        || province.contains("湖南省")
                        || "湖北省".contains(province)
                        || province.contains("湖北省")
                        || "福建省".contains(province)
                        || province.contains("福建省")
                ) {
            return 6;
        } else {
            // Inland and eastNorth provinces, and any unmatched value, reach this branch.
            return -1;
        }
    }

    public static int getRegionScore() {
        String province = HfsCommonPref.getUserRole();
        // Branches are tried top to bottom and the first match decides. Shanghai and Hainan share
        // 24, Jiangsu and Fujian share 40, and Guangdong, Hunan and Hubei share 45. For example,
        // "湖北" is contained in "湖北省", so it reaches the 45 branch.
        if (
                "上海市".contains(province)
                        || province.contains("上海市")
        ) {
            return 24;
        } else if (
                "北京市".contains(province)
                        || province.contains("北京市")
                        ) {
            return 30;
        } else if (
                "天津市".contains(province)
                        || province.contains("天津市")
                        ) {
            return 50;
        } else if (
                "海南省".contains(province)
                        || province.contains("海南省")
                        ) {
            return 24;
        } else if (
                "江苏省".contains(province)
                        || province.contains("江苏省")
                ) {
            return 40;
        } else if (
                "广东省".contains(province)
                        || province.contains("广东省")
                        || "湖南省".contains(province)
                        || province.contains("湖南省")
                        || "湖北省".contains(province)
                        || province.contains("湖北省")
                ) {
            return 45;
        } else if (
                "福建省".contains(province)
                        || province.contains("福建省")
                ) {
            return 40;
        } else {
            return -1;
        }
    }

    public static int getSubRegionCode() {
        String province = HfsCommonPref.getUserRole();
        // Only the five eastNorth-list provinces are recognised. For example, "重庆市" fails the
        // Zhejiang test, matches the second branch and returns 96.
        if (
                "浙江省".contains(province)
                        || province.contains("浙江省")
        ) {
            return 80;
        } else if (
                "山东省".contains(province)
                        || province.contains("山东省")
                        || "河北省".contains(province)
                        || province.contains("河北省")
                        || "重庆市".contains(province)
                        || province.contains("重庆市")
                ) {
            return 96;
        } else if (
                "辽宁省".contains(province)
                        || province.contains("辽宁省")
                ) {
            return 112;
        } else {
            return -1;
        }
    }
}
