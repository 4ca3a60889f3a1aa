/*
 * Turns a whiteboard operation received as bytes into an android.os.Message. decode picks the
 * protobuf parser by OpsType and hands the parsed op to its adapter with the current scale. It
 * then wraps the local result in Message.obj and sets what to the op type number. Unsupported
 * types give null.
 */
package com.allalix.fudao.v4.classroom.codec

import android.os.Message
import com.allalix.fudao.v4.classroom.DockAction
import com.allalix.fudao.v4.classroom.RotateAdapter
import com.allalix.fudao.v4.classroom.ScaleProvider
import liveroom.Whiteboard

class WhiteboardDecoder(val scaleProvider: ScaleProvider) {

    /**
     * The scale is read on every decode, so a change in scale applies to the next decoded op.
     */
    fun getScale() = scaleProvider.scale

    private fun decodeDockViewControl(bs: ByteArray): Message {
        val dockViewControl = Whiteboard.DockViewControl.parseFrom(bs)
        // A dock control carries no coordinates, so it is built directly without the scale.
        val content = DockAction(dockViewControl.dockId, null, dockViewControl.action)
        return content.toMessage()
    }

    private fun decodeDockViewCreate(bs: ByteArray): Message {
        val dockViewCreate = Whiteboard.DockViewCreate.parseFrom(bs)
        return DockViewAdapter.toLocal(dockViewCreate, getScale()).toMessage()
    }

    private fun decodeDrawImage(bs: ByteArray): Message {
        val drawImage = Whiteboard.DrawImage.parseFrom(bs)
        return DrawImageAdapter.toLocal(drawImage, getScale()).toMessage()
    }

    private fun decodeDrawLines(bs: ByteArray): Message {
        val drawLines = Whiteboard.DrawLines.parseFrom(bs)
        return DrawLinesAdapter.toLocal(drawLines, getScale()).toMessage()
    }

    private fun decodeApplySimpleRotate(bs: ByteArray): Message {
        val applySimpleRotate = Whiteboard.ApplySimpleRotate.parseFrom(bs)
        return RotateAdapter.toLocal(applySimpleRotate, getScale()).toMessage()
    }

    /**
     * Malformed bytes make parseFrom throw, and decode does not catch the exception.
     */
    fun decode(type: Whiteboard.OpsType, data: ByteArray): Message? {
        // 不支持的类型返回null
        return when (type) {
            Whiteboard.OpsType.Ops_DrawLines -> decodeDrawLines(data)
            Whiteboard.OpsType.Ops_ApplySimpleRotate -> decodeApplySimpleRotate(data)
            Whiteboard.OpsType.Ops_DrawImage -> decodeDrawImage(data)
            Whiteboard.OpsType.Ops_ApplyErase -> decodeApplyErase(data)
            Whiteboard.OpsType.Ops_DockViewCreate -> decodeDockViewCreate(data)
            Whiteboard.OpsType.Ops_DockViewControl -> decodeDockViewControl(data)
            else -> null
        }?.apply {
            // what lets the receiver tell which kind of op sits in obj without checking its class.
            what = type.number
        }
    }


    private fun decodeApplyErase(bs: ByteArray): Message {
        val eraseOp = Whiteboard.ApplyErase.parseFrom(bs)
        return ApplyEraseAdapter.toLocal(eraseOp, getScale()).toMessage()
    }

    private fun Any.toMessage(): Message {
        // Message.obtain reuses a pooled Message where one is free instead of allocating a new
        // one.
        val message = Message.obtain()
        message.obj = this
        return message
    }
}
