package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * An answer being worked on and not yet submitted; stored as JSON in its own column beside the
 * homework answer.
 */
class TempAnswer : Serializable
