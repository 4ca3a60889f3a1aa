package com.allalix.yxrequest.payments.request;

import java.io.Serializable;

/**
 * Base of the payment requests that carry an order note.
 */
public class BaseNote implements Serializable {
}
