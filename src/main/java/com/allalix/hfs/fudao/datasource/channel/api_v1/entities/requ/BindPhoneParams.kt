package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**绑定手机号必须参数*/
data class BindPhoneParams(val phone: String = "", val vCode: String = "") : Serializable
