/*
 * Empty Serializable class with no fields, so it carries no data.
 */
package com.allalix.yxrequest.psychoScales.entity;

import java.io.Serializable;

public class PsychoGift implements Serializable {
}
