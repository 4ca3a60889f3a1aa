package com.allalix.yxrequest.action;

import java.io.Serializable;

/**
 * Reports that an unpaid user was shown the degraded page.
 */
public class ActionUnpayDegrade implements Serializable {
}
