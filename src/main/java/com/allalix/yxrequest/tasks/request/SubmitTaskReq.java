/*
 * Declares no fields or methods, so an instance carries no request data.
 */
package com.allalix.yxrequest.tasks.request;

import java.io.Serializable;

public class SubmitTaskReq implements Serializable {
}
