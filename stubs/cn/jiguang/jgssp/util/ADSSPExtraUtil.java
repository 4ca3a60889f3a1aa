// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.util;

import java.util.Map;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;

public class ADSSPExtraUtil {
    /** The request's extra value under key, or the default when it is missing or of another type. */
    @SuppressWarnings("unchecked")
    public static <T> T getExtraMapValue(ADExtraData extraData, String key, T defaultValue) {
        Map<String, Object> map = extraData == null ? null : extraData.getExtraMap();
        if (map == null || !map.containsKey(key) || map.get(key) == null) {
            return defaultValue;
        }
        try {
            return (T) map.get(key);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }
}
