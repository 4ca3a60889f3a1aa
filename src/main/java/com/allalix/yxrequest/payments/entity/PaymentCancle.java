package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;

/**
 * The answer to cancelling a payment.
 */
public class PaymentCancle implements Serializable {
}
