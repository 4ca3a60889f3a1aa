/*
 * Decodes whiteboard operation bytes into Android Messages. decode picks the parser by operation
 * type and runs the matching adapter at the current scale. It then wraps the local object as the
 * message's obj and stores the type number in what. Unknown types give null.
 */
package com.allalix.fudao.v4.newui.codec

import android.os.Message
import com.allalix.fudao.v4.classroom.DockAction
import com.allalix.fudao.v4.classroom.ScaleProvider
import liveroom.Whiteboard

/**
 * 白板解码, newUI 协议类
 */
class NewUIWhiteboardDecoder(val scaleProvider: ScaleProvider) {

    /**
     * The scale is read on each access, so every decode uses the provider's scale at that moment.
     */
    val scale: Float get() = scaleProvider.scale

    private fun decodeDockViewControl(bytes: ByteArray): Message {
        return Whiteboard.DockViewControl.parseFrom(bytes).run {
            // Control actions carry no rectangle, so the DockAction is built directly from the
            // message, with a null rect and the action field, without an adapter.
            DockAction(dockId, null, action)
        }.toMessage()
    }

    private fun decodeDockViewCreate(bytes: ByteArray): Message {
        return NewUIDockViewAdapter.toLocal(Whiteboard.DockViewCreate.parseFrom(bytes), scale).toMessage()
    }

    private fun decodeDrawImage(bytes: ByteArray): Message {
        return NewUIDrawImageAdapter.toLocal(Whiteboard.DrawImage.parseFrom(bytes),scale).toMessage()
    }

    private fun decodeApplyErase(bytes: ByteArray): Message {
        return NewUIApplyEraseAdapter.toLocal(Whiteboard.ApplyErase.parseFrom(bytes),scale).toMessage()
    }

    private fun decodeApplySimpleRotate(bytes: ByteArray): Message {
        return NewUIRotateAdapter.toLocal(Whiteboard.ApplySimpleRotate.parseFrom(bytes), scale).toMessage()
    }

    /**
     * 画线
     */
    private fun decodeDrawLines(bytes: ByteArray): Message {
        return NewUIDrawLinesAdapter.toLocal(Whiteboard.DrawLines.parseFrom(bytes),scale).toMessage()
    }

    fun decode(opsType: Whiteboard.OpsType, bytes: ByteArray): Message? {
        return when (opsType) {
            Whiteboard.OpsType.Ops_DrawLines -> decodeDrawLines(bytes)
            Whiteboard.OpsType.Ops_DrawImage -> decodeDrawImage(bytes)
            Whiteboard.OpsType.Ops_ApplyErase -> decodeApplyErase(bytes)
            Whiteboard.OpsType.Ops_ApplySimpleRotate -> decodeApplySimpleRotate(bytes)
            Whiteboard.OpsType.Ops_DockViewCreate -> decodeDockViewCreate(bytes)
            Whiteboard.OpsType.Ops_DockViewControl -> decodeDockViewControl(bytes)
            else -> null
        }?.apply { what = opsType.number }
    }

    private fun Any.toMessage(): Message {
        // Message.obtain reuses a pooled Message when one is free.
        return Message.obtain().apply {
            obj = this@toMessage
        }
    }

}
