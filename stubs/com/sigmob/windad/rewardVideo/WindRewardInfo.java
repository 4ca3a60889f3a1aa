// Stand-in for the Sigmob ad SDK (com.sigmob.windad): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.sigmob.windad.rewardVideo;

public class WindRewardInfo {
    public boolean isReward() {
        return false;
    }
}
