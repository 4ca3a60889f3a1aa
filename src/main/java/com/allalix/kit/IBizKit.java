package com.allalix.kit;

import com.didichuxing.doraemonkit.kit.IKit;

/**
 * 业务自定义的KIT
 */
public abstract class IBizKit implements IKit {
    /**
     * Subclasses get a fixed 0 from getCategory() and supply the rest of IKit.
     */
    @Override
    public int getCategory() {
        return 0;
    }
}
