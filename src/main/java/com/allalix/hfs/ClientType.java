package com.allalix.hfs;

/**
 * Which app the shared hfs code runs in.
 */
public enum ClientType {
    STUDENT,
    PARENT
}
