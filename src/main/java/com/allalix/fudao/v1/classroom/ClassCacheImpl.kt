/*
 * Persists classroom state in a YxSP store opened by name, one value per key. Each key ends with
 * the constructor id, so several ids can share the same store without overwriting one another.
 * Getters return fixed defaults when a key is missing: -1 for both ops ids, 0 for the palette
 * values, false for the cover flag, black for the pen color and 1.0 for both scales.
 */
package com.allalix.fudao.v1.classroom

import android.content.Context
import android.graphics.Color
import com.allalix.yxsp.YxSP
import com.allalix.yxsp.YxSPManager

class ClassCacheImpl(id: Int, context: Context, cacheName: String = "agora_fd_config") : ClassCache {

    /**
     * With id 7, this key becomes key_server_last_ops_id_7.
     */
    private val serverLastOpsIdKey = "key_server_last_ops_id_$id"
    private val localLastOpsIdKey = "key_local_last_ops_id_$id"

    private val paletteOffsetKey = "key_palette_offset_$id"
    private val paletteContentBottomKey = "key_palette_content_bottom_$id"
    private val drawFrontCoverKey = "key_is_draw_front_cover_$id"

    private val penColorKey = "key_is_pen_color_$id"
    private val penScaleKey = "key_is_pen_scale_$id"
    private val eraserScaleKey = "key_is_eraser_scale_$id"

    /**
     * Opened on first access rather than in the constructor, so building the object does not touch
     * storage. The last argument is passed to getYxSP as given.
     */
    val yxsp: YxSP by lazy {
        YxSPManager.getYxSP(context, cacheName, 0)
    }

    override fun getLocalLastOpsId(): Int = yxsp.getInt(localLastOpsIdKey, -1)

    override fun setLocalLastOpsId(value: Int) {
        yxsp.putInt(localLastOpsIdKey, value)
    }

    override fun getServerLastOpsId(): Int = yxsp.getInt(serverLastOpsIdKey, -1)

    override fun setServerLastOpsId(value: Int) {
        yxsp.putInt(serverLastOpsIdKey, value)
    }

    override fun getPaletteOffset(): Int = yxsp.getInt(paletteOffsetKey, 0)

    override fun setPaletteOffset(value: Int) {
        yxsp.putInt(paletteOffsetKey, value)
    }

    override fun getPaletteContentBottom(): Int = yxsp.getInt(paletteContentBottomKey, 0)

    override fun setPaletteContentBottom(value: Int) {
        yxsp.putInt(paletteContentBottomKey, value)
    }

    override fun getIsDrawFrontCover(): Boolean = yxsp.getBoolean(drawFrontCoverKey,false)

    override fun setIsDrawFrontCover(boolean: Boolean) {
        yxsp.putBoolean(drawFrontCoverKey,boolean)
    }

    override fun getPenColor(): Int = yxsp.getInt(penColorKey, Color.BLACK)

    override fun setPenColor(color: Int) = yxsp.putInt(penColorKey,color)

    override fun getPenScale(): Float  = yxsp.getFloat(penScaleKey, 1.0f)

    override fun setPenScale(scale: Float) = yxsp.putFloat(penScaleKey,scale)

    override fun getEraserScale(): Float  = yxsp.getFloat(eraserScaleKey, 1.0f)

    override fun setEraserScale(scale: Float) = yxsp.putFloat(eraserScaleKey,scale)

    /**
     * Delegates to the store's own clear instead of removing only the keys built from this id.
     */
    override fun clear() {
        yxsp.clear()
    }
}
