package com.allalix.yxrequest.userCenter.entity;

import java.io.Serializable;

/**
 * A teacher of the student.
 */
public class Teachers implements Serializable {
}
