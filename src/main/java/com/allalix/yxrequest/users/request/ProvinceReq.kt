/*
 * Mutable, Serializable request whose province id may be reassigned, including to null.
 */
package com.allalix.yxrequest.users.request

import java.io.Serializable

data class ProvinceReq(
        var province_id: String? = ""
) : Serializable
