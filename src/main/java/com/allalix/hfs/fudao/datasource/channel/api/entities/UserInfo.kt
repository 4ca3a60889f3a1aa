package com.allalix.hfs.fudao.datasource.channel.api.entities

import java.io.Serializable

/** A contact's detail info: the name it is shown under. */
class UserInfo(val displayName: String? = null) : Serializable
