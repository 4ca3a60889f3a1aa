package com.allalix.yxrequest.config.entity;

import java.io.Serializable;

/**
 * An ad of an ad slot (v3 slot list).
 */
public class SlotAd implements Serializable {
}
