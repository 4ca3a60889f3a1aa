/*
 * Empty request body type with no fields to send.
 */
package com.allalix.yxrequest.psychoScales.request;

import java.io.Serializable;

public class AnswersReq implements Serializable {
}
