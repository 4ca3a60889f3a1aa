package com.wj.mobads;

/**
 * The app's say over what the WJ SDK may read on the device, given with AdInitConfig.Builder.
 */
public abstract class RichCustomController {
}
