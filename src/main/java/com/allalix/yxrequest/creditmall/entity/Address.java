/*
 * A serializable type with no fields or methods of its own.
 */
package com.allalix.yxrequest.creditmall.entity;

import java.io.Serializable;

public class Address implements Serializable {
}
