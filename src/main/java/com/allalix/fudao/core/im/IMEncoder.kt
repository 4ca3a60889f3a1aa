/*
 * Turns client actions into outgoing Packet objects: authentication, logout, read and delivery
 * receipts, and chat messages. Each public builder assembles a protobuf body and hands it to
 * buildPacket, which stamps the shared header fields. Authentication reads device and user details
 * from the FDClientConfig given at construction. Message items are converted from the app's
 * MessageItem model, with a millisecond-to-second timestamp change and a content-type mapping.
 */
package com.allalix.fudao.core.im

import com.google.protobuf.MessageLite
import com.allalix.fudao.core.FDClientConfig
import com.allalix.fudao.im.data.MessageContentType
import com.allalix.fudao.im.data.MessageItem
import com.allalix.fudao.tcp.Packet
import im.Base
import im.Control
import im.Message
import scheduling.Room
import java.util.concurrent.TimeUnit

class IMEncoder(private val config: FDClientConfig) {

    /**
     * Every packet gets the same service value 3. Group and type come from the enums' wire
     * numbers, so callers only choose the pair and the body.
     */
    private fun buildPacket(group: Base.Group, type: Base.Type, body: MessageLite): Packet {
        val packet = Packet()
        packet.service = 3
        packet.group = group.number
        packet.type = type.number
        packet.body = body
        return packet
    }

    fun buildLogoutPacket(): Packet {
        // Logout is sent as a CancelAuth control message with the logout type, not as a separate
        // packet type.
        return buildPacket(Base.Group.Control, Base.Type.CTR_CancelAuth, Control.CancelAuth.newBuilder()
                .setType(Control.CancelAuth.Type.TypeLogout)
                .build())
    }

    fun buildAuthPacket(): Packet {
        val clientInfo = config.clientInfo
        val userInfo = config.userInfo
        // Network and app type are sent as their enum names. The role is Teacher only when
        // isTeacher is set, otherwise Student.
        val auth = Control.Auth.newBuilder()
                .setDeviceInfo(config.clientInfo.device.let {
                    // Only AndroidPad maps to the pad OS. AndroidPhone and any other device value
                    // are reported as a phone.
                    when (it) {
                        Room.Device.AndroidPad -> Control.DeviceInfo.newBuilder().setOs(Control.OS.ANDROID_PAD)
                        Room.Device.AndroidPhone -> Control.DeviceInfo.newBuilder().setOs(Control.OS.ANDROID_PHONE)
                        else -> Control.DeviceInfo.newBuilder().setOs(Control.OS.ANDROID_PHONE)
                    }
                }
                        .setDeviceId(clientInfo.deviceId)
                        .setDeviceModel(clientInfo.deviceModel)
                        .setOsVersion(clientInfo.osVersion)
                        .setAppVersion(clientInfo.appVersion)
                        .setNetworkType(clientInfo.network.name)
                        .setChannel(clientInfo.channel)
                        .setAppType(clientInfo.app.name)
                        .build())
                .setUserInfo(Control.UserInfo.newBuilder()
                        .setNickname(userInfo.nickname)
                        .setRole(if (userInfo.isTeacher) Control.UserInfo.Role.Teacher else Control.UserInfo.Role.Student)
                        .build())
                .setToken(userInfo.token)
                .build()
        return buildPacket(Base.Group.Control,
                Base.Type.CTR_Auth, auth)
    }

    fun buildReadPacket(msgServerIdList: List<String>,
                        sender: String,
                        receiver: String): Packet {
        // The read receipt always carries a timestamp of 0, together with the sender and receiver
        // of the acknowledged messages. It can list several server IDs in one packet.
        return buildPacket(Base.Group.Message, Base.Type.Msg_Read,
                Message.MsgRead.newBuilder()
                        .setTimestamp(0)
                        .setReceiver(receiver)
                        .setSender(sender)
                        .addAllServerMsgID(msgServerIdList)
                        .build())
    }

    fun buildDeliveredPacket(msgServerIdList: List<String>): Packet {

        return buildPacket(Base.Group.Message, Base.Type.Msg_Delivered
                , Message.MsgDelivered.newBuilder()
                .addAllServerMsgID(msgServerIdList)
                .build())
    }

    fun buildItemPacket(msg: MessageItem): Packet {
        return buildPacket(Base.Group.Message, Base.Type.Msg_Item, msg.toMsgItem())
    }

    private fun MessageItem.toMsgItem(): Message.MsgItem {
        // The server timestamp is converted from milliseconds to whole seconds and the remainder
        // is dropped, so 1_700_000_000_999 ms becomes 1_700_000_000. IMHelper multiplies by 1000
        // on the way back, so sub-second precision is lost in a round trip.
        return Message.MsgItem.newBuilder()
                .setClientMsgID(clientMsgID)
                .setContent(content)
                .setIsRead(isRead)
                .setReceiver(receiver)
                .setSender(sender)
                .setServerMsgID(serverMsgID)
                .setServerTimestamp(TimeUnit.MILLISECONDS.toSeconds(serverTimestamp).toInt())
                .setType(toMsgContentType(contentType))
                .build()
    }

    /**
     * Content types with no matching case become UNKNOWN, which mirrors the reverse mapping in
     * IMHelper.
     */
    private fun toMsgContentType(type: MessageContentType): Message.MsgItem.ContentType {
        return when (type) {
            MessageContentType.DOCUMENT -> Message.MsgItem.ContentType.DOCUMENT
            MessageContentType.IMAGE -> Message.MsgItem.ContentType.IMAGE
            MessageContentType.TEXT -> Message.MsgItem.ContentType.TEXT
            else -> Message.MsgItem.ContentType.UNKNOWN
        }
    }
}
