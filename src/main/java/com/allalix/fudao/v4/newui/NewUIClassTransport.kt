/*
 * Declares the outgoing side of a classroom session's messaging: typed senders for whiteboard data
 * such as images, lines, rotated rects, dock actions, GIFs, questions and client state, plus
 * string-based commands, state changes and messages. Because it extends
 * YxRTM.OnReceiveMessageListener, one implementation also receives incoming messages and so serves
 * both directions.
 */
package com.allalix.fudao.v4.newui

import com.allalix.fudao.palette.v4_newui.DrawImage
import com.allalix.fudao.palette.v4_newui.DrawImageURL
import com.allalix.fudao.palette.v4_newui.DrawLines
import com.allalix.fudao.palette.v4_newui.RotateRect
import com.allalix.fudao.v4.classroom.ClientState
import com.allalix.fudao.v4.classroom.DockAction
import com.allalix.fudao.v4.classroom.GifInfo
import com.allalix.fudao.v4.classroom.Question
import com.allalix.fudao.v4.rtm.YxRTM

interface NewUIClassTransport : YxRTM.OnReceiveMessageListener {

    fun clear()

    fun setPageIndex(pageIndex: Int)

    /**
     * Callers that omit the optional arguments send scrollY 100 and paging false.
     */
    fun syncBoard(firstVisibleItem: Int, scrollY: Int = 100, paging: Boolean = false)

    fun handleResult(score: Int, onSuccess: () -> Unit, onFailure: (Int) -> Unit)

    fun sendDrawImage(image: DrawImage)

    fun sendDrawImageUrl(imageUrl: DrawImageURL)

    fun sendDrawLines(lines: DrawLines)

    fun sendRotateRect(rotateRect: RotateRect)

    fun sendClientState(clientState: ClientState)

    fun sendDockAction(dockAction: DockAction)

    fun sendGifInfo(gifInfo: GifInfo)

    fun sendQuestion(question: Question)

    fun sendMessage(message: String)

    fun sendMessageWithType(message: String, type: Int, user_id: String)

    fun sendCommand(cmd: String, attr_userid: String, params: String)

    fun sendStateChange(state: Boolean, type: String, userId: String)

    fun deleteMessage(msgId: String)

    /**
     * The peer and group variants take the same cmd, attr_userid and params shape as sendCommand.
     */
    fun sendPeerCommand(cmd: String, attr_userid: String, params: String)

    fun sendPeerState(state: Boolean, type: String, userId: String)

    fun sendGroupCommand(cmd: String, attr_userid: String, params: String)
}
