package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * A teaching plan listed for a bound teacher or a mode; only carried along, no field of it is read
 * here.
 */
class Plan : Serializable
