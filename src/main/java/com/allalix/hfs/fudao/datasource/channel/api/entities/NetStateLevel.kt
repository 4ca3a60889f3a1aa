package com.allalix.hfs.fudao.datasource.channel.api.entities

import java.io.Serializable

/** The network quality levels of the classroom configuration. */
class NetStateLevel : Serializable
