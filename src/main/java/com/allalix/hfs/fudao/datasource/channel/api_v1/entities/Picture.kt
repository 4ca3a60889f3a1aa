package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/** A picture of a teaching package's detail page; no code reads its fields yet. */
class Picture : Serializable
