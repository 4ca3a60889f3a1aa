package com.allalix.yxrequest.payments.request;

import java.io.Serializable;

/**
 * Body of a coupon group request.
 */
public class CouponGroupReq implements Serializable {
}
