package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;

/**
 * The answer to checking a membership code.
 */
public class MemberCodeVerification implements Serializable {
}
