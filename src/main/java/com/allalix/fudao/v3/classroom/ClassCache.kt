/*
 * Declares per-session classroom drawing settings and board ops ids that can be read, written and
 * cleared.
 */
package com.allalix.fudao.v3.classroom

interface ClassCache {
    var isDrawFrontCover: Boolean
    var eraserScale: Float
    var paletteContentBottom: Int
    var paletteOffset: Int

    var penScale: Float
    var localLastOpsId: Int
    var serverLastOpsId: Int
    var penColor: Int
    fun clear()
}
