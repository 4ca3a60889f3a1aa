/*
 * Contract for two-way conversion between local and remote forms, scaled by the given factor.
 */
package com.allalix.fudao.v4.classroom.codec

internal interface DataAdapter<Local, Remote> {
    fun toRemote(local: Local, scale: Float): Remote
    fun toLocal(remote: Remote, scale: Float): Local
}
