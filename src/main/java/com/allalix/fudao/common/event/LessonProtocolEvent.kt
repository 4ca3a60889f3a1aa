/*
 * Carries only a string tag; two instances are equal exactly when their tags match.
 */
package com.allalix.fudao.common.event

import java.io.Serializable

data class LessonProtocolEvent(val tag: String):Serializable
