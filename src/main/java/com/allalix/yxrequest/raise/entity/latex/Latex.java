/*
 * An empty Serializable type with no fields or methods of its own.
 */
package com.allalix.yxrequest.raise.entity.latex;

import java.io.Serializable;

public class Latex implements Serializable {
}
