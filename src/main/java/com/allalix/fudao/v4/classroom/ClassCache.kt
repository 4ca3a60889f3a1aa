/*
 * Per-session classroom state: ops ids, palette position, pen and eraser settings, the cover flag,
 * and clear.
 */
package com.allalix.fudao.v4.classroom

interface ClassCache {
    var localLastOpsId: Int
    var serverLastOpsId: Int
    var paletteOffset: Int
    var paletteContentBottom: Int
    var penColor: Int
    var penScale: Float
    var eraserScale: Float
    var isDrawFrontCover: Boolean
    fun clear()
}
