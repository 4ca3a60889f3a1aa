/*
 * Groups five string fields, each empty by default, into one serializable value; score and rank
 * are held as text.
 */
package com.allalix.yxrequest.career.cwb

import java.io.Serializable

data class QprReq(var category: String = "",
                  var subjects: String = "",
                  var score: String = "",
                  var rank: String = "",
                  var batch: String = "") : Serializable
