/*
 * Describes one page of a PDF file and converts it to and from a URL whose query carries the
 * Base64 path and the page number.
 */
package com.allalix.fudao.glide.pdf

import android.net.Uri
import android.util.Base64
import kotlin.text.Charsets

class PDFRequest(var path: String, var pageNum: Int) {
    constructor(url: String) : this("", 0) {
        val uri = Uri.parse(url)
        path = decodeBase64(uri.getQueryParameter("path"))
        // The page query value must be a decimal integer, or toInt throws.
        pageNum = uri.getQueryParameter("page").toInt()
    }

    override fun equals(other: Any?): Boolean {
        return when {
            other == null -> false
            other is PDFRequest -> other.path == path && other.pageNum == pageNum
            else -> false
        }
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so for example path "a" on page 3 hashes to 97 + 3 =
        // 100.
        return path.hashCode() + pageNum
    }

    private fun decodeBase64(base64: String): String {
        return String(Base64.decode(base64, Base64.DEFAULT), Charsets.UTF_8)
    }

    private fun encodeBase64(str: String): String {
        return Base64.encodeToString(str.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }

    fun toUrl(): String {
        // An unescaped + would read back as a space when the query is parsed, which would corrupt
        // the Base64 text.
        return "$BASE_URL?path=${encodeBase64(path).replace("+", "%2B")}&page=$pageNum"
    }

    companion object {
        const val BASE_URL = "http://docs.page-render.example"
    }


}
