/*
 * Immutable, Java-serializable holder for nine values that must all be passed to the constructor,
 * since none has a default.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

/**
 * Three fields are Int and six are String; the generated equals and hashCode compare all nine.
 */
data class AppInfo(val device: Int,
                   val appName: Int,
                   val appVersion: String,
                   val model: String,
                   val network: Int,
                   val hardwareID: String,
                   val systemVersion: String,
                   val userId: String,
                   val lessonKey: String) : Serializable
