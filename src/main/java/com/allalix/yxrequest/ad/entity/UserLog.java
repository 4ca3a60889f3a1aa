package com.allalix.yxrequest.ad.entity;

import java.io.Serializable;

/**
 * One user log entry for the ad backend.
 */
public class UserLog implements Serializable {
}
