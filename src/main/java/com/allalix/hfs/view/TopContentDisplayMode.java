/*
 * Enumerates the values ALL, STATUS_ONLY and UP_SCORE_ONLY, without fields or methods.
 */
package com.allalix.hfs.view;

public enum TopContentDisplayMode {
    ALL, STATUS_ONLY, UP_SCORE_ONLY
}
