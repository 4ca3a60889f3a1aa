/*
 * An empty class that implements Serializable and adds nothing else.
 */
package com.allalix.yxrequest.raise.entity.pk;

import java.io.Serializable;

public class Submit implements Serializable {
}
