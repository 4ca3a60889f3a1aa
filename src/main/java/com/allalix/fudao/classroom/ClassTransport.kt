/*
 * Declares the classroom's outgoing channel: clearing, paging and syncing the board, reporting
 * client state, and sending dock actions, GIFs, questions, drawn shapes, text, messages, commands
 * and signals. Because it extends the YxRTM receive-message listener, any implementation also
 * receives incoming RTM messages. Dock sends its dock actions and drawn lines through it.
 */
package com.allalix.fudao.classroom

import com.allalix.fudao.palette.DrawImage
import com.allalix.fudao.palette.DrawImageURL
import com.allalix.fudao.palette.DrawLines
import com.allalix.fudao.palette.RotateRect
import com.allalix.fudao.rtm.YxRTM

interface ClassTransport : YxRTM.OnReceiveMessageListener{

    fun clearBoard()

    fun setPageIndex(page: Int)

    /**
     * Callers may omit bottom and force, which then default to 100 and false.
     */
    fun syncBoard(right: Int, bottom: Int = 100, force: Boolean = false)

    fun runWhenReady(bottom: Int, block: () -> Unit, failed: (Int) -> Unit)

    fun updateClientState(state: ClientState)

    fun sendDockAction(action: DockAction)

    fun sendGif(content: GifInfo)

    fun sendQuestion(cmd: Question)

    fun sendDrawImage(shape: DrawImage)

    fun sendDrawImageUrl(shape: DrawImageURL)

    fun sendDrawLines(shape: DrawLines)

    fun sendRotateRect(shape: RotateRect)

    fun sendText(text: String)

    fun sendMessage(objId: String, toObjId: String, content: String)

    fun sendTextWithCode(text: String, code: Int, msg: String)

    /**
     * Unlike sendMessage, objId here is a Boolean rather than a String.
     */
    fun sendFlaggedMessage(objId: Boolean, toObjId: String, content: String)

    fun sendNotice(text: String)

    fun sendCommand(objId: String, toObjId: String, content: String)

    fun sendFlaggedCommand(objId: Boolean, toObjId: String, content: String)

    fun sendSignal(objId: String, toObjId: String, content: String)
}
