/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.allalix.yxrequest.knowledgeBase.request;

import java.io.Serializable;

public class TimeLineConfigReq implements Serializable {
}
