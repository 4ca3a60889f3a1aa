package com.allalix.yxrequest.config.entity;

import java.io.Serializable;

/**
 * The QQ group offered to users of the device type.
 */
public class QQGroupInfo implements Serializable {
}
