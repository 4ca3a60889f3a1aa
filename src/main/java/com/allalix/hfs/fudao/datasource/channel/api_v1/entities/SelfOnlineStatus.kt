package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/** The user's own on-line status as the backend reports it. */
class SelfOnlineStatus : Serializable
