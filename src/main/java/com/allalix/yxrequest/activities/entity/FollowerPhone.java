package com.allalix.yxrequest.activities.entity;

import java.io.Serializable;

/**
 * The phone of the follower (service contact) of the user, kept as the server sent it.
 */
public class FollowerPhone implements Serializable {
}
