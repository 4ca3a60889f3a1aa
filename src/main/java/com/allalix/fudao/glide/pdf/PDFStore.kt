/*
 * Caches open MuPDFCore documents by path so that repeated page loads reuse one parsed file. Open
 * keeps at most one document cached, closing the others before it opens a new path.
 */
package com.allalix.fudao.glide.pdf

import java.util.LinkedHashMap

object PDFStore {
    private val cores = LinkedHashMap<String, MuPDFCore>()

    fun release(path: String) {
        cores[path]?.destroy()
        cores.remove(path)
    }

    @Throws(RuntimeException::class)
    @Synchronized
    fun open(path: String): MuPDFCore {
        // A cached core is reused while it is open; a closed one is dropped and reopened below.
        if (cores.isNotEmpty()) {
            val core = cores[path]
            if (core != null) {
                if (!core.isClosed()) {
                    return core
                } else {
                    cores.remove(path)
                }
            } else {
                releaseAll()
            }
        }

        try {
            val core = MuPDFCore(path)
            cores[path] = core
            return core
        } catch (e: Exception) {
            // Ordinary failures and running out of memory both reach callers as the same
            // RuntimeException.
            throw RuntimeException("打开文件失败")
        } catch (e: OutOfMemoryError) {
            println(e)
            throw RuntimeException("打开文件失败")
        }
    }

    fun releaseAll() {
        cores.entries.forEach {
            it.value.destroy()
        }
        cores.clear()
    }
}
