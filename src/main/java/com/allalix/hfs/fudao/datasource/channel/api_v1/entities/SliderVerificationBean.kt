/*
 * Serializable slider captcha payload; the id and both images default to empty strings, the
 * integer to zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class SliderVerificationBean(
        //验证码id
        val captchaId:String = "",
        val originalImage:String = "",//原始图片
        val jigsawImage:String = "",//验证图片
        val captchaText:Int = 0//滑块的高度
):Serializable
