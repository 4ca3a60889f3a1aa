/*
 * Declares no fields or methods, so an instance carries no request data.
 */
package com.allalix.yxrequest.shopping.request;

import java.io.Serializable;

public class ExamIdReq implements Serializable {
}
