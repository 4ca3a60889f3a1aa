/*
 * Turns raw whiteboard operation bytes into android.os.Message objects. decode chooses a protobuf
 * parser by OpsType and passes the parsed message, with the current scale, to a matching adapter.
 * It then wraps the result as Message.obj and sets Message.what to the op type's number so a
 * handler can dispatch on it. The scale is read from ScaleProvider on each decode, so a scale
 * change applies from the next operation on.
 */
package com.allalix.fudao.classroom.codec

import android.os.Message

import com.allalix.fudao.classroom.DockAction
import com.allalix.fudao.classroom.RotateAdapter
import com.allalix.fudao.classroom.ScaleProvider

import liveroom.Whiteboard

class WhiteboardDecoder(val scaleProvider: ScaleProvider) {

    /**
     * This getter calls the provider on every access and caches nothing.
     */
    val scale
        get() = scaleProvider.getScale()


    /**
     * Op types without a branch return null. Malformed bytes make parseFrom throw
     * InvalidProtocolBufferException, which propagates to the caller.
     */
    fun decode(type: Whiteboard.OpsType, data: ByteArray): Message? {
        val parsed = when (type) {
            Whiteboard.OpsType.Ops_DrawLines -> decodeDrawLines(data)
            Whiteboard.OpsType.Ops_DrawImage -> decodeDrawImage(data)
            Whiteboard.OpsType.Ops_ApplyErase -> decodeApplyErase(data)
            Whiteboard.OpsType.Ops_ApplySimpleRotate -> decodeApplySimpleRotate(data)
            Whiteboard.OpsType.Ops_DockViewCreate -> decodeDockViewCreate(data)
            Whiteboard.OpsType.Ops_DockViewControl -> decodeDockViewControl(data)
            else -> null
        }
        // what is set only when a Message was produced.
        return parsed?.apply {
            what = type.number
        }
    }

    private fun decodeApplySimpleRotate(data: ByteArray): Message {
        val rotate = Whiteboard.ApplySimpleRotate.parseFrom(data)
        return RotateAdapter.convert(rotate, scale).wrap()
    }

    private fun decodeDockViewControl(data: ByteArray): Message {
        val control = Whiteboard.DockViewControl.parseFrom(data)
        // No adapter or scale is involved here; the dock id and action are passed through
        // unchanged.
        val dockAction = DockAction(control.dockId, null, control.action)
        return dockAction.wrap()
    }

    private fun decodeDockViewCreate(data: ByteArray): Message {
        val dockViewCreate = Whiteboard.DockViewCreate.parseFrom(data)
        return DockViewAdapter.convert(dockViewCreate, scale).wrap()
    }

    private fun decodeApplyErase(data: ByteArray): Message {
        val applyErase = Whiteboard.ApplyErase.parseFrom(data)
        return ApplyEraseAdapter.convert(applyErase, scale).wrap()
    }

    private fun decodeDrawImage(data: ByteArray): Message {
        val drawImage = Whiteboard.DrawImage.parseFrom(data)
        return DrawImageAdapter.convert(drawImage, scale).wrap()
    }

    private fun decodeDrawLines(data: ByteArray): Message {
        val drawLines = Whiteboard.DrawLines.parseFrom(data)
        return DrawLinesAdapter.convert(drawLines, scale).wrap()
    }

    /**
     * Message.obtain may return a pooled instance; the receiver object becomes obj.
     */
    private fun Any.wrap(): Message {
        return Message.obtain().apply {
            obj = this@wrap
        }
    }
}
