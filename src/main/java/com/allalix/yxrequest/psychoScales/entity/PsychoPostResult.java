/*
 * Empty Serializable type; an instance holds no values at all.
 */
package com.allalix.yxrequest.psychoScales.entity;

import java.io.Serializable;

public class PsychoPostResult implements Serializable {
}
