/*
 * Contract for two-way conversion between a local drawing type and its remote message, with scale
 * applied to the geometry in each direction.
 */
package com.allalix.fudao.v3.classroom.codec

interface DataAdapter<Local, Remote> {
    fun toRemote(local: Local,
                 scale: Float): Remote

    fun toLocal(remote: Remote,
                scale: Float): Local
}
