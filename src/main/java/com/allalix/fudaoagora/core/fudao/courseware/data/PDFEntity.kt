/*
 * Holds a PDF courseware's id, title, local file path, URL and starting page.
 */
package com.allalix.fudaoagora.core.fudao.courseware.data

data class PDFEntity(val id: String, val title: String, val filePath: String, val url: String, val index: Int)
