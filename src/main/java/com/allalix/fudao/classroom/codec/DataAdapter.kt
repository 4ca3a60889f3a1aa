package com.allalix.fudao.classroom.codec

/**
 * Two-way conversion between a local drawing object and its wire message. scale is applied in both
 * directions.
 */
interface DataAdapter<Local, Remote> {
    /**
     * Convert local object to remote pojo.
     */
    fun toRemote(local: Local, scale: Float): Remote

    /**
     * Convert remote pojo to Local
     */
    fun toLocal(remote: Remote, scale: Float): Local
}
