/*
 * Pairs an optional ResultBeanX with an id, both mutable; id is nullable but starts empty.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

class CpResult(var result: ResultBeanX? = null, var id: String? = "") :
    Serializable
