// Stand-in for the Sigmob ad SDK (com.sigmob.windad): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.sigmob.windad.rewardVideo;

import java.util.Map;

public class WindRewardAdRequest {
    private final String placementId;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
