package com.allalix.yxrequest.students.entity;

import java.io.Serializable;

/**
 * How many classmates have bound the app.
 */
public class ClassMateBindInfo implements Serializable {
}
