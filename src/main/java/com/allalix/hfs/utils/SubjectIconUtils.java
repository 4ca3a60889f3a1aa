/*
 * Maps a subject name to the drawable resource for its icon by substring match against nine
 * Chinese subject names, with a generic icon for anything else. getSubjectIconRes picks the
 * coloured or gray variant by selection state. getSubjectIconGrayRes returns the gray icons,
 * except that maths gets its own drawable.
 */
package com.allalix.hfs.utils;

import com.allalix.hfs.R;

public class SubjectIconUtils {

    /**
     * Matching uses contains and the first branch that matches wins, so a name like 高中数学 reaches
     * the 数学 branch and, with isSelect false, returns wron_icon_sx_gray. subject must not be null,
     * because contains is called on it directly.
     */
    public static int getSubjectIconRes(String subject, boolean isSelect) {
        if (subject.contains("地理")) {
            if (isSelect) {
                return R.drawable.wron_icon_dl;
            }
            return R.drawable.wron_icon_dl_gray;
        } else if (subject.contains("化学")) {
            if (isSelect) {
                return R.drawable.wron_icon_hx;
            }
            return R.drawable.wron_icon_hx_gray;

        } else if (subject.contains("历史")) {
            if (isSelect) {
                return R.drawable.wron_icon_ls;
            }
            return R.drawable.wron_icon_ls_gray;

        } else if (subject.contains("生物")) {
            if (isSelect) {
                return R.drawable.wron_icon_sw;
            }
            return R.drawable.wron_icon_sw_gray;

        } else if (subject.contains("数学")) {
            if (isSelect) {
                return R.drawable.wron_icon_sx;
            }
            return R.drawable.wron_icon_sx_gray;

        } else if (subject.contains("物理")) {
            if (isSelect) {
                return R.drawable.wron_icon_wl;
            }
            return R.drawable.wron_icon_wl_gray;

        } else if (subject.contains("英语")) {
            if (isSelect) {
                return R.drawable.wron_icon_yy;
            }
            return R.drawable.wron_icon_yy_gray;

        } else if (subject.contains("语文")) {
            if (isSelect) {
                return R.drawable.wron_icon_yw;
            }
            return R.drawable.wron_icon_yw_gray;

        } else if (subject.contains("政治")) {
            if (isSelect) {
                return R.drawable.wron_icon_zz;
            }
            return R.drawable.wron_icon_zz_gray;

        }else {
            // Any subject none of the names above matches, including an empty string, gets the
            // fallback pair.
            if (isSelect) {
                return R.drawable.wron_icon_qt;
            }
            return R.drawable.wron_icon_qt_gray;
        }
    }

    //获取灰色科目图标
    public static int getSubjectIconGrayRes(String subject) {
        if (subject.contains("地理")) {
            return R.drawable.wron_icon_dl_gray;
        } else if (subject.contains("化学")) {
            return R.drawable.wron_icon_hx_gray;
        } else if (subject.contains("历史")) {
            return R.drawable.wron_icon_ls_gray;
        } else if (subject.contains("生物")) {
            return R.drawable.wron_icon_sw_gray;
        } else if (subject.contains("数学")) {
            // Maths maps to wron_icon_maths here, not to the wron_icon_sx_gray drawable that
            // getSubjectIconRes returns for an unselected maths subject.
            return R.drawable.wron_icon_maths;
        } else if (subject.contains("物理")) {
                return R.drawable.wron_icon_wl_gray;
        } else if (subject.contains("英语")) {
            return R.drawable.wron_icon_yy_gray;
        } else if (subject.contains("语文")) {
            return R.drawable.wron_icon_yw_gray;
        } else if (subject.contains("政治")) {
            return R.drawable.wron_icon_zz_gray;
        } else {
            return R.drawable.wron_icon_qt_gray;
        }
    }
}
