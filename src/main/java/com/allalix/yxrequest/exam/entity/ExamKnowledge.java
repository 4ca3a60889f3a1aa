/*
 * A serializable type that declares no fields or methods.
 */
package com.allalix.yxrequest.exam.entity;

import java.io.Serializable;

public class ExamKnowledge implements Serializable {
}
