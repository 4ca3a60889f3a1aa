/*
 * Wraps exactly one CareerInfo under wxuser; serializable since CareerInfo is too.
 */
package com.allalix.yxrequest.users.entity

import java.io.Serializable

data class CareerWxUserInfo(val wxuser: CareerInfo) : Serializable
