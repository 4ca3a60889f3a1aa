package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**绑定手机号获取验证码必须参数*/
data class BindPhoneVCodesParams(val phone: String = "") : Serializable
