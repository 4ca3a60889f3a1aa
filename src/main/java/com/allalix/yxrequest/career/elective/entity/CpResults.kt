/*
 * Holds a mutable list of CpResult entries, which starts empty, in a serializable container.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

class CpResults(var result: MutableList<CpResult> = mutableListOf()) : Serializable
