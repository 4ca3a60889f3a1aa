/*
 * Stores every ClassCache value in a YxSP store named by cacheName, with each key suffixed by the
 * user id. Getters supply defaults when nothing is stored: -1 for op ids, 0 for palette values,
 * false for the cover flag, black for the pen and 1.0 for scales.
 */
package com.allalix.fudao.classroom

import android.content.Context
import android.graphics.Color
import com.allalix.yxsp.YxSP
import com.allalix.yxsp.YxSPManager

/**
 * 每个用户使用一份缓存
 */
class ClassCacheImpl(userId: Int, context: Context, cacheName: String = "agora_fd_config") : ClassCache {
    /**
     * The userId suffix keeps two users sharing the same named store from reading or overwriting
     * each other's values.
     */
    private val serverLastOpsIdKey = "key_server_last_ops_id_$userId"
    private val localLastOpsIdKey = "key_local_last_ops_id_$userId"
    private val paletteOffsetKey = "key_palette_offset_$userId"
    private val paletteContentBottomKey = "key_palette_content_bottom_$userId"
    private val drawFrontCoverKey = "key_is_draw_front_cover_$userId"
    private val penColorKey = "key_is_pen_color_$userId"
    private val penScaleKey = "key_is_pen_scale_$userId"
    private val eraserScaleKey = "key_is_eraser_scale_$userId"
    /**
     * The store is opened on first access, not at construction, so creating the cache does not
     * touch storage.
     */
    private val yxsp: YxSP by lazy { YxSPManager.getYxSP(context, cacheName, Context.MODE_PRIVATE) }
    override fun getLocalLastOpsId(): Int {
        // -1 is returned when no id has been stored for this user.
        return yxsp.getInt(localLastOpsIdKey, -1)
    }

    override fun setLocalLastOpsId(opsId: Int) {
        yxsp.putInt(localLastOpsIdKey, opsId)
    }

    override fun getServerLastOpsId(): Int {
        return yxsp.getInt(serverLastOpsIdKey, -1)
    }

    override fun setServerLastOpsId(opsId: Int) {
        yxsp.putInt(serverLastOpsIdKey, opsId)
    }

    override fun getPaletteOffset(): Int {
        return yxsp.getInt(paletteOffsetKey, 0)
    }

    override fun setPaletteOffset(offset: Int) {
        yxsp.putInt(paletteOffsetKey, offset)
    }

    override fun getPaletteContentBottom(): Int {
        return yxsp.getInt(paletteContentBottomKey, 0)
    }

    override fun setPaletteContentBottom(bottom: Int) {
        yxsp.putInt(paletteContentBottomKey, bottom)
    }

    override fun getDrawFrontCover(): Boolean {
        return yxsp.getBoolean(drawFrontCoverKey, false)
    }

    override fun setDrawFrontCover(drawFrontCover: Boolean) {
        yxsp.putBoolean(drawFrontCoverKey, drawFrontCover)

    }

    override fun getPenColor(): Int {
        return yxsp.getInt(penColorKey, Color.BLACK)
    }

    override fun setPenColor(color: Int) {
        yxsp.putInt(penColorKey, color)
    }

    override fun getPenScale(): Float {
        return yxsp.getFloat(penScaleKey, 1.0f)
    }

    override fun setPenScale(scale: Float) {
        yxsp.putFloat(penScaleKey, scale)
    }

    override fun getEraserScale(): Float {
        return yxsp.getFloat(eraserScaleKey, 1.0f)
    }

    override fun setEraserScale(scale: Float) {
        yxsp.putFloat(eraserScaleKey, scale)
    }

    override fun clear() {
        // Unlike the getters and setters, this does not use the userId-suffixed keys; it is
        // applied to the whole store named by cacheName.
        yxsp.clear()
    }
}
