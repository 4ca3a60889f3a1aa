/*
 * Serializable holder for a position and a MajorsBean list; each defaulted instance gets its own
 * new empty list.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable
import java.util.ArrayList

data class RefreshMajor(val position: Int = 0, var majorNameList: ArrayList<MajorsBean> = arrayListOf()): Serializable
