/*
 * Has no fields or methods, so an instance holds no data.
 */
package com.allalix.yxrequest.tasks.entity;

import java.io.Serializable;

public class CreditTaskNewStateFlag implements Serializable {
}
