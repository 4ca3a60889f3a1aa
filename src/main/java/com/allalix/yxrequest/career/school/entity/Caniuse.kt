package com.allalix.yxrequest.career.school.entity

import java.io.Serializable

/**
 * 生涯测评是否购买
 */
data class Caniuse(
        var caniuse: Int = 0
) : Serializable
