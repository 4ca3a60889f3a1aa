/*
 * A serializable, fully mutable record of one online user's device type, name, role, online,
 * audio, mic, network and video state.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.chatandonlineuser

import java.io.Serializable

class OnlineUser(var deviceType: Int,
                 var name: String,
                 var role: Int,
                 var onlineStatus: Int,
                 var audioStatus: Boolean,
                 var upMicStatus: UpMicStatus,
                 var netStatus: Int,
                 var videoStatus: Boolean) : Serializable
