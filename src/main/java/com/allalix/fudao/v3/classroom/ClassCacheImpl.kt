/*
 * Persists per-session classroom drawing state in a preferences store that YxSPManager opens
 * lazily under cacheName. Every key ends with the sessionId, so several sessions can share one
 * file without colliding. Each property getter reads from the store and each setter writes to it,
 * with no in-memory copy. clear() removes only this session's keys, in one edit.
 */
package com.allalix.fudao.v3.classroom

import android.content.Context
import android.graphics.Color
import com.allalix.yxsp.YxSP
import com.allalix.yxsp.YxSPManager

class ClassCacheImpl(sessionId: Int, context: Context, cacheName: String = "agora_fd_config") : ClassCache {

    /**
     * With sessionId 42 this key is "key_server_last_ops_id_42".
     */
    private val serverLastOpsIdKey = "key_server_last_ops_id_$sessionId"
    private val localLastOpsIdKey = "key_local_last_ops_id_$sessionId"
    private val paletteOffsetKey = "key_palette_offset_$sessionId"
    private val paletteContentBottomKey = "key_palette_content_bottom_$sessionId"
    private val drawFrontCoverKey = "key_is_draw_front_cover_$sessionId"
    private val penColorKey = "key_is_pen_color_$sessionId"
    private val penScaleKey = "key_is_pen_scale_$sessionId"
    private val eraserScaleKey = "key_is_eraser_scale_$sessionId"

    override var isDrawFrontCover: Boolean
        get() = yxsp.getBoolean(drawFrontCoverKey, false)
        set(value) = yxsp.putBoolean(drawFrontCoverKey, value)

    override var eraserScale: Float
        get() = yxsp.getFloat(eraserScaleKey, 1f)
        set(value) = yxsp.putFloat(eraserScaleKey, value)

    override var paletteContentBottom: Int
        get() = yxsp.getInt(paletteContentBottomKey, 0)
        set(value) = yxsp.putInt(paletteContentBottomKey, value)

    override var paletteOffset: Int
        get() = yxsp.getInt(paletteOffsetKey, 0)
        set(value) = yxsp.putInt(paletteOffsetKey, value)

    override var penScale: Float
        get() = yxsp.getFloat(penScaleKey, 1.0f)
        set(value) = yxsp.putFloat(penScaleKey, value)


    /**
     * Returns -1 when nothing has been stored for this session yet.
     */
    override var localLastOpsId: Int
        get() = yxsp.getInt(localLastOpsIdKey, -1)
        set(value) = yxsp.putInt(localLastOpsIdKey, value)

    /**
     * Also -1 when unset; BoardSyncHelper reads this value as the ops id for its next sync page.
     */
    override var serverLastOpsId: Int
        get() = yxsp.getInt(serverLastOpsIdKey, -1)
        set(value) = yxsp.putInt(serverLastOpsIdKey, value)

    /**
     * Defaults to Color.BLACK when no colour has been saved.
     */
    override var penColor: Int
        get() = yxsp.getInt(penColorKey, Color.BLACK)
        set(value) = yxsp.putInt(penColorKey, value)


    override fun clear() {
        // Removes each of the eight session keys, leaving other sessions' entries in the same file
        // untouched.
        yxsp.edit()
                .remove(serverLastOpsIdKey)
                .remove(localLastOpsIdKey)
                .remove(paletteOffsetKey)
                .remove(paletteContentBottomKey)
                .remove(drawFrontCoverKey)
                .remove(penColorKey)
                .remove(penScaleKey)
                .remove(eraserScaleKey)
                .apply()
    }


    /**
     * The store is opened on first property access rather than in the constructor, so building the
     * object does not touch storage.
     */
    val yxsp: YxSP by lazy {
        YxSPManager.getSharedPreferences(context, cacheName, Context.MODE_PRIVATE)
    }

}
