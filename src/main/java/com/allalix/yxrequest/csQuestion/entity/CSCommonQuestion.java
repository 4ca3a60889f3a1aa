/*
 * A serializable type with no fields or methods of its own.
 */
package com.allalix.yxrequest.csQuestion.entity;

import java.io.Serializable;

public class CSCommonQuestion implements Serializable {
}
