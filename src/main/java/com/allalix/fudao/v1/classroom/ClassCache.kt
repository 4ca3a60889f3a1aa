/*
 * Declares persisted classroom state: the server and local last ops ids, palette offset and
 * content bottom, a front-cover flag, pen color, pen and eraser scale, and a clear operation.
 * BoardSyncHelper reads the server id to request its next page.
 */
package com.allalix.fudao.v1.classroom

interface ClassCache {
    fun setServerLastOpsId(value: Int)

    fun getServerLastOpsId(): Int

    fun setLocalLastOpsId(value: Int)

    fun getLocalLastOpsId(): Int

    fun setPaletteOffset(value: Int)

    fun getPaletteOffset(): Int

    fun setPaletteContentBottom(value: Int)

    fun getPaletteContentBottom(): Int

    fun setIsDrawFrontCover(boolean: Boolean)

    fun getIsDrawFrontCover(): Boolean

    fun setPenColor(color:Int)

    fun getPenColor():Int

    fun setPenScale(scale:Float)

    fun getPenScale():Float

    fun setEraserScale(scale:Float)

    fun getEraserScale():Float

    fun clear()
}
