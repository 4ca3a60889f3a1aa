/*
 * A serializable request type with no fields or methods of its own.
 */
package com.allalix.yxrequest.college.request;

import java.io.Serializable;

public class CollegeIdReq implements Serializable {
}
