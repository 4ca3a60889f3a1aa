/*
 * Serializable flag holder whose no-argument constructor sets refresh to true.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

data class RefreshVolunteerEvent(var refresh: Boolean = true): Serializable
