// Stand-in for the Sigmob ad SDK (com.sigmob.windad): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.sigmob.windad;

public class WindAdOptions {
    private final String appId;
    private final String appKey;
    private WindCustomController customController;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setCustomController(WindCustomController customController) {
        this.customController = customController;
    }
}
