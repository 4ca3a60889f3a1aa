package com.allalix.yxrequest.userCenter.entity;

import java.io.Serializable;

/**
 * Answer to a verify-code request.
 */
public class VerifyCodeInfo implements Serializable {
}
