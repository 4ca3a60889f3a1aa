/*
 * Stores one session's classroom state in a named YxSP store. Each key ends in sessionId, so
 * several sessions can share the store without clashing. Every property reads or writes the store
 * directly, with nothing kept in memory, and returns its default when the key is missing. clear
 * removes only this session's keys, in one edit.
 */
package com.allalix.fudao.v4.classroom

import android.content.Context
import com.allalix.yxsp.YxSP
import com.allalix.yxsp.YxSPManager

class ClassCacheImpl(
        sessionId: Int,
        context: Context,
        cacheName: String = "agora_fd_config"
) : ClassCache {
    private val serverLastOpsKey = "key_server_last_ops_id_$sessionId"
    private val localLastOpsKey = "key_local_last_ops_id_$sessionId"
    private val paletteOffsetKey = "key_palette_offset_$sessionId"
    private val paletteContentBottomKey = "key_palette_content_bottom_$sessionId"
    private val drawFrontCoverKey = "key_is_draw_front_cover_$sessionId"
    private val penColorKey = "key_is_pen_color_$sessionId"
    private val penScaleKey = "key_is_pen_scale_$sessionId"
    private val eraserScaleKey = "key_is_eraser_scale_$sessionId"

    /**
     * The store is opened lazily with mode 0 on the first property access or clear, not in the
     * constructor.
     */
    private val yxspLazy = lazy {
        YxSPManager.getYxSP(context, cacheName, 0)
    }

    val yxsp: YxSP by yxspLazy

    override var paletteContentBottom: Int
        get() = yxsp.getInt(paletteContentBottomKey, 0)
        set(value) = yxsp.putInt(paletteContentBottomKey, value)

    /**
     * -1 is the default when no id has been saved for this session.
     */
    override var localLastOpsId: Int
        get() = yxsp.getInt(localLastOpsKey, -1)
        set(value) = yxsp.putInt(localLastOpsKey, value)

    override var serverLastOpsId: Int
        get() = yxsp.getInt(serverLastOpsKey, -1)
        set(value) = yxsp.putInt(serverLastOpsKey, value)

    override var paletteOffset: Int
        get() = yxsp.getInt(paletteOffsetKey, 0)
        set(value) = yxsp.putInt(paletteOffsetKey, value)

    override var penColor: Int
        get() = yxsp.getInt(penColorKey, -16777216)
        set(value) = yxsp.putInt(penColorKey, value)

    override var penScale: Float
        get() = yxsp.getFloat(penScaleKey,1f)
        set(value) = yxsp.putFloat(penScaleKey, value)

    override var eraserScale: Float
        get() = yxsp.getFloat(eraserScaleKey,1f)
        set(value) = yxsp.putFloat(eraserScaleKey, value)

    override var isDrawFrontCover: Boolean
        get() = yxsp.getBoolean(drawFrontCoverKey, false)
        set(value) = yxsp.putBoolean(drawFrontCoverKey, value)

    /**
     * Removes exactly the eight keys written by the properties above; keys for other sessions
     * stay.
     */
    override fun clear() {
        yxsp.edit()
                .remove(paletteContentBottomKey)
                .remove(localLastOpsKey)
                .remove(serverLastOpsKey)
                .remove(paletteOffsetKey)
                .remove(penColorKey)
                .remove(penScaleKey)
                .remove(eraserScaleKey)
                .remove(drawFrontCoverKey)
                .apply()
    }
}
