// Stand-in for Anko commons (org.jetbrains.anko:anko-commons 0.10.8): intent building behind startActivity.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import org.jetbrains.anko.AnkoException
import java.io.Serializable

object AnkoInternals {

    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        ctx.startActivity(createIntent(ctx, activity, params))
    }

    @JvmStatic
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        if (params.isNotEmpty()) fillIntentArguments(intent, params)
        return intent
    }

    @JvmStatic
    fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
        params.forEach {
            // A FloatArray, DoubleArray, CharArray, ShortArray or object array lands in the
            // Serializable branch here, since JVM arrays are Serializable, where Anko puts it as a
            // typed array extra.
            when (val value = it.second) {
                null -> intent.putExtra(it.first, null as Serializable?)
                is Int -> intent.putExtra(it.first, value)
                is Long -> intent.putExtra(it.first, value)
                is CharSequence -> intent.putExtra(it.first, value)
                is String -> intent.putExtra(it.first, value)
                is Float -> intent.putExtra(it.first, value)
                is Double -> intent.putExtra(it.first, value)
                is Char -> intent.putExtra(it.first, value)
                is Short -> intent.putExtra(it.first, value)
                is Boolean -> intent.putExtra(it.first, value)
                is Bundle -> intent.putExtra(it.first, value)
                is Parcelable -> intent.putExtra(it.first, value)
                is Serializable -> intent.putExtra(it.first, value)
                is IntArray -> intent.putExtra(it.first, value)
                is LongArray -> intent.putExtra(it.first, value)
                is BooleanArray -> intent.putExtra(it.first, value)
                else -> throw AnkoException("Intent extra ${it.first} has wrong type ${value.javaClass.name}")
            }
        }
    }

    @JvmStatic
    fun bundleOf(params: Array<out Pair<String, Any?>>): Bundle {
        val b = Bundle()
        params.forEach {
            // Char, Short and Byte values have no branch of their own here, so their boxed forms
            // go through putSerializable rather than putChar, putShort or putByte as in Anko.
            when (val value = it.second) {
                null -> b.putSerializable(it.first, null)
                is Int -> b.putInt(it.first, value)
                is Long -> b.putLong(it.first, value)
                is String -> b.putString(it.first, value)
                is CharSequence -> b.putCharSequence(it.first, value)
                is Float -> b.putFloat(it.first, value)
                is Double -> b.putDouble(it.first, value)
                is Boolean -> b.putBoolean(it.first, value)
                is Bundle -> b.putBundle(it.first, value)
                is Parcelable -> b.putParcelable(it.first, value)
                is Serializable -> b.putSerializable(it.first, value)
                else -> throw AnkoException("Argument ${it.first} has wrong type ${value.javaClass.name}")
            }
        }
        return b
    }
}
