/*
 * Declares one user's persisted class state: the local and server last-op ids, palette position,
 * the front-cover flag and pen and eraser settings.
 */
package com.allalix.fudao.classroom

interface ClassCache {
    fun getLocalLastOpsId(): Int
    fun setLocalLastOpsId(opsId: Int)
    /**
     * BoardSyncHelper requests each follow-up sync page from this value.
     */
    fun getServerLastOpsId(): Int
    fun setServerLastOpsId(opsId: Int)
    fun getPaletteOffset(): Int
    fun setPaletteOffset(offset: Int)
    fun getPaletteContentBottom(): Int
    fun setPaletteContentBottom(bottom: Int)
    fun getDrawFrontCover(): Boolean
    fun setDrawFrontCover(drawFrontCover: Boolean)
    fun getPenColor(): Int
    fun setPenColor(color: Int)
    fun getPenScale(): Float
    fun setPenScale(scale: Float)
    fun getEraserScale(): Float
    fun setEraserScale(scale: Float)
    fun clear()
}
