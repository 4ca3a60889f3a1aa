/*
 * Turns raw whiteboard operation payloads into Android Message objects. decode picks a parser by
 * operation type. The parser reads the protobuf bytes and converts them with an adapter at the
 * current scale, then toMessage wraps the result in a pooled Message. Finally, decode sets `what`
 * to the type's number. Unsupported types return null, and parse failures propagate to the caller.
 */
package com.allalix.fudao.v1.classroom.codec

import android.os.Message
import com.allalix.fudao.v1.classroom.DockAction
import com.allalix.fudao.v1.classroom.RotateAdapter
import com.allalix.fudao.v1.classroom.ScaleProvider
import liveroom.Whiteboard

class WhiteboardDecoder(val scaleProvider: ScaleProvider) {

    /**
     * Read from the provider on every access, so each payload is converted with the scale at that
     * moment.
     */
    val scale: Float
        get() = scaleProvider.getScale()

    fun decode(type: Whiteboard.OpsType, data: ByteArray): Message? {
        return when (type) {
            Whiteboard.OpsType.Ops_DrawLines -> parseDrawLines(data)
            Whiteboard.OpsType.Ops_DrawImage -> parseDrawImage(data)
            Whiteboard.OpsType.Ops_ApplyErase -> parseApplyErase(data)
            Whiteboard.OpsType.Ops_ApplySimpleRotate -> parseSimpleRotate(data)
            Whiteboard.OpsType.Ops_DockViewCreate -> parseDockCreate(data)
            Whiteboard.OpsType.Ops_DockViewControl -> parseDockControl(data)
            else -> null
        }?.apply {
            // Receivers can switch on `what` to tell which local object type is in `obj`.
            what = type.number
        }
    }

    private fun parseSimpleRotate(bs: ByteArray): Message {
        val rotate = Whiteboard.ApplySimpleRotate.parseFrom(bs)
        return toMessage(RotateAdapter.toLocalRotate(rotate, scale))
    }

    private fun parseDockControl(bs: ByteArray): Message {
        val control = Whiteboard.DockViewControl.parseFrom(bs)
        // A control operation has no creation data, so the second DockAction argument is null and
        // only the id and action are passed.
        return toMessage(DockAction(control.dockId, null, control.action))
    }

    private fun parseDockCreate(bs: ByteArray): Message {
        val create = Whiteboard.DockViewCreate.parseFrom(bs)
        return toMessage(DockViewAdapter.toLocal(create, scale))
    }

    private fun parseApplyErase(bs: ByteArray): Message {
        val erase = Whiteboard.ApplyErase.parseFrom(bs)
        return toMessage(ApplyEraseAdapter.toLocal(erase, scale))
    }

    private fun parseDrawImage(bs: ByteArray): Message {
        val image = Whiteboard.DrawImage.parseFrom(bs)
        return toMessage(DrawImageAdapter.toLocal(image, scale))
    }

    private fun parseDrawLines(bs: ByteArray): Message {
        val lines = Whiteboard.DrawLines.parseFrom(bs)
        return toMessage(DrawLinesAdapter.toLocal(lines, scale))
    }

    private fun toMessage(obj: Any?): Message {
        // Message.obtain reuses an instance from the shared message pool instead of allocating a
        // new one.
        return Message.obtain().apply { this.obj = obj }
    }
}
