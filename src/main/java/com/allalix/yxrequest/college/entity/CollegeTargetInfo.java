/*
 * A serializable type that declares no fields or methods of its own.
 */
package com.allalix.yxrequest.college.entity;

import java.io.Serializable;

public class CollegeTargetInfo implements Serializable {
}
