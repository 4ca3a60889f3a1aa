package com.allalix.fudao.cache

import com.allalix.fudao.common.download.Downloader
import com.allalix.fudaoutil.util.StringUtils

/**
 * Names a downloaded PDF as the default generator does (md5 of the url), with the ".pdf" suffix
 * that the PDF reader opens it by.
 */
class PDFFileNameGenerator : Downloader.FileNameGenerator {
    override fun generate(url: String): String = StringUtils.md5(url) + ".pdf"
}
