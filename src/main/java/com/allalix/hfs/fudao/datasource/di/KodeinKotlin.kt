package com.allalix.hfs.fudao.datasource.di

import com.allalix.hfs.fudao.datasource.AppInfo
import org.kodein.di.direct
import org.kodein.di.generic.instance

object KodeinKotlin {
    // The instance type comes from the reified type parameter; the class argument is not read.
    inline fun <reified T : Any> instanceByClass(clazz: Class<T>?): T {
        // Resolves immediately. Kodein throws when no binding exists for T.
        return kodeinConfig().direct.instance()
    }

    fun appInfo(): AppInfo = kodeinConfig().direct.instance()
}
