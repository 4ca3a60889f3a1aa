/*
 * Holds the fields of a login request as one Serializable value; only userType is required, while
 * rememberMe defaults to true and reCaptcha to 0.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import com.allalix.hfs.fudao.datasource.DeviceType
import java.io.Serializable

data class LoginParam(val userType: Int,
                      val username: String? = null,
                      val password: String? = null,
                      val hfsToken: String? = null,
                      val rememberMe: Boolean = true,
                      val deviceType: DeviceType? = null,
                      val captchaId: String? = null,
                      val reCaptcha: Int = 0) : Serializable
