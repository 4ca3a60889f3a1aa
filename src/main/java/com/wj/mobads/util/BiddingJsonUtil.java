/*
 * Serialises bid results into a JSON array string with one object per bid and five fields each,
 * copied as they are. Null and empty lists are caught by the shared CollectionUtils check before
 * any JSON is built.
 */
package com.wj.mobads.util;

import com.wj.mobads.entity.BidResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bids of an auction as the JSON array the WJ server takes; "" when there are none.
 */
public final class BiddingJsonUtil {

    public static String toJson(List<BidResult> results) {
        // Null and empty lists both give the empty string, not an empty array.
        if (CollectionUtils.isEmpty(results)) {
            return "";
        }
        JSONArray array = new JSONArray();
        try {
            for (BidResult result : results) {
                JSONObject item = new JSONObject();
                item.put("mediaAdId", result.mediaAdId);
                item.put("adspotId", result.adspotId);
                item.put("price", result.price);
                item.put("supplierId", result.supplierId);
                item.put("status", result.status);
                array.put(item);
            }
        } catch (JSONException e) {
            return "";
        }
        return array.toString();
    }
}
