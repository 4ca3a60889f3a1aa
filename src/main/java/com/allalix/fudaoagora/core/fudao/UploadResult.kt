/*
 * Pairs the id of an uploaded item with its URL.
 */
package com.allalix.fudaoagora.core.fudao

data class UploadResult(val id: String, val url: String)
