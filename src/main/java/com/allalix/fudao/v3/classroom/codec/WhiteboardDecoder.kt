/*
 * Turns an incoming whiteboard operation, given as its OpsType and protobuf bytes, into an Android
 * Message. decode picks the parser for the type. An adapter then converts the result using the
 * ScaleProvider's current scale. The object is wrapped in a pooled Message whose what holds the
 * type number, and unrecognized types yield null.
 */
package com.allalix.fudao.v3.classroom.codec

import android.os.Message
import com.allalix.fudao.v3.classroom.DockAction
import com.allalix.fudao.v3.classroom.RotateAdapter
import com.allalix.fudao.v3.classroom.ScaleProvider
import liveroom.Whiteboard

class WhiteboardDecoder(val scaleProvider: ScaleProvider) {

    /**
     * This is read from the provider on each access, so every decode uses the scale in effect at
     * that moment.
     */
    val scale: Float
        get() = scaleProvider.scale

    //更新dock状态
    private fun decodeDockControl(content: ByteArray): Message {
        val pb = Whiteboard.DockViewControl.parseFrom(content)
        val id = pb.dockId
        val status = pb.action
        // Control updates carry only the dock id and action, and the second DockAction argument is
        // passed as null.
        return DockAction(id, null, status).toMessage()
    }

    /**
     * 接收dock
     */
    private fun decodeDockViewCreate(content: ByteArray): Message {
        val pb = Whiteboard.DockViewCreate.parseFrom(content)
        return DockViewAdapter.toLocal(pb, scale).toMessage()
    }

    //处理画笔信息
    private fun decodeDrawLines(content: ByteArray): Message {
        val pb = Whiteboard.DrawLines.parseFrom(content)
        return DrawLinesAdapter.toLocal(pb, scale).toMessage()
    }

    private fun decodeDrawImage(content: ByteArray): Message {
        val pb = Whiteboard.DrawImage.parseFrom(content)
        return DrawImageAdapter.toLocal(pb, scale).toMessage()
    }

    //白板整体旋转
    private fun decodeApplySimpleRotate(content: ByteArray): Message {
        val pb = Whiteboard.ApplySimpleRotate.parseFrom(content)
        return RotateAdapter.toLocal(pb, scale).toMessage()
    }

    private fun decodeApplyErase(content: ByteArray): Message {
        return ApplyEraseAdapter.toLocal(Whiteboard.ApplyErase.parseFrom(content), scale).toMessage()
    }

    /**
     * 处理 Protobuf 数据
     */
    fun decode(type: Whiteboard.OpsType, data: ByteArray): Message? {
        // parseFrom throws the protobuf parse exception on malformed bytes, and that exception
        // propagates out of decode.
        val message= when(type){
            Whiteboard.OpsType.Ops_DrawLines -> decodeDrawLines(data)
            Whiteboard.OpsType.Ops_DrawImage -> decodeDrawImage(data)
            Whiteboard.OpsType.Ops_ApplyErase -> decodeApplyErase(data)
            Whiteboard.OpsType.Ops_ApplySimpleRotate -> decodeApplySimpleRotate(data)
            Whiteboard.OpsType.Ops_DockViewCreate -> decodeDockViewCreate(data)
            Whiteboard.OpsType.Ops_DockViewControl -> decodeDockControl(data)
            else -> null
        }
        // what is set only on a non-null result, so a receiver can use the OpsType number to tell
        // which type obj holds.
        return message?.apply { this.what = type.number }
    }

    private fun Any.toMessage(): Message {
        // Message.obtain reuses a pooled instance, and the decoded object travels in obj.
        return Message.obtain().also { msg ->
            msg.obj = this
        }
    }
}
