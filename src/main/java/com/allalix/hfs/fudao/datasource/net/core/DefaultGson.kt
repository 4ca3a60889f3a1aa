/*
 * Holds one lazily built Gson shared by the serializers here: StudentInfo gets its custom
 * serializer, the null-tolerant primitive and String adapters are added, HTML escaping is off, and
 * dates use a fixed pattern.
 */
package com.allalix.hfs.fudao.datasource.net.core

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.allalix.hfs.fudao.datasource.channel.api.entities.StudentInfo

object DefaultGson {
    private val instanceLazy: Lazy<Gson> = lazy {
        GsonBuilder()
                .registerTypeAdapter(StudentInfo::class.java, StudentInfoSerializable())
                .registerNullAdapters()
                .disableHtmlEscaping()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create()
    }

    val instance: Gson
        get() = instanceLazy.value
}
