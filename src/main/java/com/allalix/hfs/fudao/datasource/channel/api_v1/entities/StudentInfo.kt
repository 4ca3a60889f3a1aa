/*
 * Carries a single string id, empty by default, as a Serializable value.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

class StudentInfo(val id: String = "") : Serializable
