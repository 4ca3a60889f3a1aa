/*
 * Maps numeric subject values to subject icon drawables, filling a shared static map on the first
 * lookup.
 */
package com.allalix.hfs.raise;

import com.allalix.yxrequest.enums.Subject;

import java.util.HashMap;
import java.util.Map;

public class RaiseUtils {
    public static Map<Integer, Integer> subjectIconMap = new HashMap<>();

    public static int getSubjectIconRes(int subjectValue) {
        // The map is filled only while empty, so the nine entries are added once and later calls
        // just look up.
        if(subjectIconMap.size() == 0) {
            initSubjectIcons();
        }

        // Unboxing the Integer throws NullPointerException for a subject value that has no entry,
        // such as one outside the nine listed.
        return subjectIconMap.get(subjectValue);
    }

    public static void initSubjectIcons() {
        subjectIconMap.put(Subject.Biology.getValue(), R.drawable.wron_icon_sw);
        subjectIconMap.put(Subject.Chemistry.getValue(), R.drawable.wron_icon_hx);
        subjectIconMap.put(Subject.Chinese.getValue(), R.drawable.wron_icon_yw);
        subjectIconMap.put(Subject.Mathematics.getValue(), R.drawable.wron_icon_sx);
        subjectIconMap.put(Subject.English.getValue(), R.drawable.wron_icon_yy);
        subjectIconMap.put(Subject.Geography.getValue(), R.drawable.wron_icon_dl);
        subjectIconMap.put(Subject.Physics.getValue(), R.drawable.wron_icon_wl);
        subjectIconMap.put(Subject.Politics.getValue(), R.drawable.wron_icon_zz);
        subjectIconMap.put(Subject.History.getValue(), R.drawable.wron_icon_ls);
    }
}
