/*
 * Two-way conversion between a local type and its protocol message, both scaled.
 */
package com.allalix.fudao.v4.newui.codec

interface NewUIDataAdapter<Local, Remote> {

    fun toRemote(local: Local, scale: Float): Remote

    fun toLocal(remote: Remote, scale: Float): Local
}
