/*
 * Holds pixel sizes for common dp values, each converted with anko's dip on first access and then
 * cached.
 */
package com.allalix.fudao

import android.annotation.SuppressLint
import android.content.Context
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

@SuppressLint("StaticFieldLeak")
object Deimens {

    /**
     * Resolved as soon as the object initializes, so touching any size needs a Context binding in
     * kodeinConfig.
     */
    val context = kodeinConfig.direct.instance<Context>()

    val d5 by lazy { context.dip(5) }

    val d8 by lazy { context.dip(8) }

    val d10 by lazy { context.dip(10) }

    val d20 by lazy { context.dip(20) }

    val d30 by lazy { context.dip(30) }

    val d40 by lazy { context.dip(40) }
}
