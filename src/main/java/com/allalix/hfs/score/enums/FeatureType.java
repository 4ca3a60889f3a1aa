/*
 * Enumerates home-screen feature entries, each with a tag code, display name, icon resource and
 * group number: 2 for the student toolbar, 1 for general tools and -1 for OTHER. Static helpers
 * turn a constant into FeatureData, select constants by group, look up icons for FeatureData by
 * tag code, and map some tag codes to numeric target strings. The setters change the single shared
 * constant, so every later lookup sees the new tag code or group.
 */
package com.allalix.hfs.score.enums;

import androidx.annotation.DrawableRes;

import com.allalix.hfs.R;
import com.allalix.hfs.score.helper.FeatureData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum FeatureType implements Serializable {

    //学生端工具栏
    KHZY("KHZY", "考后作业", R.drawable.home_icon_khzy, 2),
    KC("KC","课程",R.drawable.home_icon_kc,2),
    TBX("TBX", "练习", R.drawable.home_icon_tbx,2),
    ZSK("ZSK", "试卷下载", R.drawable.home_icon_zsk,2),
    TCCL("TCCL", "同城测练", R.drawable.home_icon_tccl, 2),
    WDBJ("WDBJ", "我的班级", R.drawable.home_icon_wdbj,2),
    ZYCY("ZYCY", "在线考试", R.drawable.home_icon_sjzy,2),




    //工具栏
    AI_ZWPG("AI_ZWPG", "AI作文批改", R.drawable.home_icon_ai_zwpg,1),

    XD_YYDC("XD_YYDC", "英语单词", R.drawable.home_icon_yydc, 1),

    SYGH("SYGH", "生涯测评", R.drawable.icon_home_sygh, 1),

    XD_ZXS("XD_ZXS", "自习室", R.drawable.icon_tools_xdbx_zxs, 1),

    XD_ZXJH("XD_ZXJH", "作息计划", R.drawable.icon_tools_xdbx_zxjh, 1),

    XD_PZST("XD_PZST", "拍照搜题", R.drawable.icon_tools_xdbx_pzst, 1),
    XD_SJFX("XD_SJFX", "试卷翻新", R.drawable.icon_tools_xdbx_sjfx, 1),

    XD_CJGL("XD_CJGL", "成绩管理", R.drawable.icon_tools_xdbx_cjgl, 1),

    OTHER("OTHER", "", R.drawable.icon_home_sygh, -1),
    ;

    /**
     * Only TOOLS_TYPE and STU_TYPE match constants declared here. getTagCodes with EXAM_TYPE or
     * RESOURCE_TYPE returns an empty list unless setType has changed a constant.
     */
    public static final int TOOLS_TYPE = 1;
    public static final int STU_TYPE = 2;
    public static final int EXAM_TYPE = 0;
    public static final int RESOURCE_TYPE = 3;
    private String tagCode;
    private String name;
    @DrawableRes
    private int icon;
    private int type;

    FeatureType(String tagCode, String name, @DrawableRes int icon, int type) {
        this.tagCode = tagCode;
        this.name = name;
        this.icon = icon;
        this.type = type;
    }

    /**
     * Copies the constant's current field values, so the FeatureData does not follow later setter
     * calls.
     */
    public static FeatureData enumToData(FeatureType featureType) {
        FeatureData featureData = new FeatureData(featureType.name,
                featureType.tagCode, featureType.icon, featureType.type);
        return featureData;
    }

    /**
     * Output follows the order of the input list. A FeatureData whose tag code matches no constant
     * adds nothing, so the icon list can be shorter than the input and its indexes may not line up
     * with it.
     */
    public static List<Integer> getIconsByFeature(List<FeatureData> features) {
        List<Integer> iconList = new ArrayList<>();
        FeatureType[] types = FeatureType.values();
        for (FeatureData data : features) {
            for (FeatureType type : types) {
                if (type.getTagCode().equals(data.getTagCode())) {
                    iconList.add(type.getIcon());
                }
            }
        }

        return iconList;
    }

    /**
     * Example: getTagCodes(STU_TYPE) returns the seven student entries, KHZY through ZYCY, in
     * declaration order.
     */
    public static List<FeatureData> getTagCodes(int type) {
        FeatureType[] types = FeatureType.values();
        List<FeatureData> tagCodes = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            if (types[i].getType() == type) {
                tagCodes.add(enumToData(types[i]));
            }
        }
        return tagCodes;
    }

    /**
     * A new map is built on every call. Codes not in it, such as the student entries, return null.
     * Example: "XD_CJGL" gives "7".
     */
    public static String tranToXdbxTarget(String tarCode) {
        Map<String, String> map = new HashMap<>();
        map.put("XD_YYDC", "1");
        map.put("XD_ZXS", "2");
        map.put("XD_ZXJH", "3");
        map.put("XD_PZST", "4");
        map.put("XD_SJFX", "5");
        map.put("XD_ZWPG", "6");
        map.put("XD_CJGL", "7");
        return map.get(tarCode);
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getTagCode() {
        return tagCode;
    }

    public int getType() {
        return type;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public void setType(int type) {
        this.type = type;
    }
}
