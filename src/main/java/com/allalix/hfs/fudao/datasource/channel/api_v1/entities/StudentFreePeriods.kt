/*
 * Holds two string-to-integer maps of periods, each empty when the constructor gets no argument.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

class StudentFreePeriods(val boundPeriod: Map<String, Int> = mapOf(),
                         val standardClassPackagePeriod: Map<String, Int> = mapOf()) : Serializable
