/*
 * Runs a block inside a database transaction, committing only if it finishes without an exception;
 * a thrown Exception goes to error, which logs it by default, and the transaction rolls back.
 */
@file:JvmName("AFDDataBaseKt")

package com.allalix.hfs.fudao.datasource.channel.db

import android.arch.persistence.room.RoomDatabase
import timber.log.Timber

val onError: (Exception) -> Unit = { Timber.e(it) }

inline fun RoomDatabase.transact(
    crossinline error: (Exception) -> Unit = { onError(it) },
    crossinline block: () -> Unit
) {
    beginTransaction()
    try {
        block()
        setTransactionSuccessful()
    } catch (e: Exception) {
        error(e)
    } finally {
        endTransaction()
    }
}
