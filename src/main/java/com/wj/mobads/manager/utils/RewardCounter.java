/*
 * Keeps a reward counter in preferences as a JSON string under SDK_REWARD_NUM_JSON, holding a
 * timestamp and a count. resetRewardNum overwrites it with the current time and zero. getRewardNum
 * reads the count back and returns 0 when nothing is stored, the JSON is malformed or rewardNum is
 * missing.
 */
package com.wj.mobads.manager.utils;

import android.text.TextUtils;

import com.wj.mobads.util.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class RewardCounter {

    public static void resetRewardNum() {
        final long currentTimeMillis = System.currentTimeMillis();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rewardDate", currentTimeMillis);
            jsonObject.put("rewardNum", 0);
            PrefUtils.putString("SDK_REWARD_NUM_JSON", jsonObject.toString());
        } catch (JSONException ex) {
        }
    }

    public static int getRewardNum() {
        final String json = PrefUtils.getString("SDK_REWARD_NUM_JSON");
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json).getInt("rewardNum");
            } catch (JSONException ex) {
            }
        }
        return 0;
    }
}
