/*
 * Serializable sign-up request with name, phone, grade and subject; flag and pageFlag fall back to
 * fixed strings.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class HomeAppointment(
        val name: String,
        val phone: String,
        val grade: Int,
        val subject: Int,
        val flag: String = "h5",
        val pageFlag: String = "H5首页报名"
) : Serializable
