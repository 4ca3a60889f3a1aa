package com.allalix.yxrequest.userRegister.request;

import java.io.Serializable;

/**
 * Body of the one-click phone check.
 */
public class CheckPhoneReq implements Serializable {
}
