package com.allalix.yxrequest.activities.entity;

import java.io.Serializable;

/**
 * Text of a sign-up pop-up, kept as the server sent it.
 */
public class PopContentEntity implements Serializable {
}
