package com.allalix.hfs.fudao.datasource.channel.api.entities

/**
 * An uploaded resource: the id the server gave it and where it can be fetched.
 */
data class UploadResult(val id: String, val url: String)
