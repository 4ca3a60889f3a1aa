package com.allalix.yxrequest.career.school.request

import java.io.Serializable

/**
 * Body of the score count a finished career video earns.
 */
class CountScore : Serializable
