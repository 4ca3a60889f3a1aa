/*
 * Wraps one YpAnswerInfo, which defaults to a newly constructed instance.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class YpAnswer(val answer: YpAnswerInfo = YpAnswerInfo()) : Serializable
