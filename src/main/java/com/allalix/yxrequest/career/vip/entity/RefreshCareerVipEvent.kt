/*
 * Serializable event whose refresh flag defaults to true and stays mutable.
 */
package com.allalix.yxrequest.career.vip.entity

import java.io.Serializable

data class RefreshCareerVipEvent(var refresh:Boolean = true):Serializable
