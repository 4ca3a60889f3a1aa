/*
 * Has no fields or methods, so an instance carries no request data at all.
 */
package com.allalix.yxrequest.shopping.request;

import java.io.Serializable;

public class PaperIdReq implements Serializable {
}
