package com.allalix.yxrequest.v3.enums;

/**
 * Kind of a question in an exam guide; the server sends the constant's name.
 */
public enum QuestionType {
    OBJECTIVE,
    SUBJECTIVE
}
