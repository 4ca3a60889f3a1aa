package com.allalix.yxrequest.payments.entity;

/**
 * The answer to a payment request: the prepay arguments of the chosen channel, or complete when
 * nothing is left to pay. Also posted on the event bus when a payment finished.
 */
public class PaymentsResult extends PrepayParams {
}
