package com.allalix.fudao.download

import com.allalix.hfs.fudao.datasource.channel.db.AFDDataBase
import kotlin.concurrent.thread

/** The database of the last test's Application is closed: the next open builds it anew. */
fun forgetTutoringDatabase() {
    for (name in listOf("instance", "dbName", "databaseMap")) {
        AFDDataBase::class.java.getDeclaredField(name).apply { isAccessible = true }
                .set(null, if (name == "dbName") "" else if (name == "databaseMap") mutableMapOf<String, AFDDataBase>() else null)
    }
}

/** What [work] gives, run off the main thread (Room refuses the main thread). */
fun <T> offMain(work: () -> T): T {
    var result: T? = null
    thread { result = work() }.join()
    @Suppress("UNCHECKED_CAST")
    return result as T
}
