/*
 * Declares the outgoing side of the classroom channel: page changes and board sync, drawing data,
 * dock actions, client state, questions, text messages and generic command, state, notice,
 * annotation, toggle and removal operations. It extends YxRTM.OnReceiveMessageListener, so one
 * implementation both sends these messages and handles those received. sendWithCallback reports
 * success, or failure with an Int. syncBoard defaults to a count of 100 and not to a back page.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.palette.v3.DrawImage
import com.allalix.fudao.palette.v3.DrawImageURL
import com.allalix.fudao.palette.v3.DrawLines
import com.allalix.fudao.palette.v3.RotateRect
import com.allalix.fudao.v3.rtm.YxRTM

interface ClassTransport : YxRTM.OnReceiveMessageListener {
    fun sendSyncRequest()

    fun sendPageChange(page: Int)

    /**
     * Callers that pass only page get count 100 and isBackPage false.
     */
    fun syncBoard(page: Int, count: Int = 100, isBackPage: Boolean = false)

    fun sendWithCallback(messageType: Int, onSuccess: () -> Unit, onFailure: (Int) -> Unit)

    fun sendDrawImage(drawImage: DrawImage)

    fun sendDrawImageUrl(drawImageUrl: DrawImageURL)

    fun sendDrawLines(drawLines: DrawLines)

    fun sendRotateRect(rotateRect: RotateRect)

    fun sendClientState(clientState: ClientState)

    fun sendDockAction(action: DockAction)

    fun sendGifInfo(gifInfo: GifInfo)

    fun sendQuestion(question: Question)

    fun sendMessage(message: String)

    fun sendCommand(operation: String, operationLevel: Int, content: String)

    fun sendTextOp(operation: String, operationLevel: String, content: String)

    fun sendStateUpdate(removeState: Boolean, modelType: String, content: String)

    fun sendNotice(noticeType: String)

    fun sendAnnotation(operation: String, operationLevel: String, content: String)

    fun sendToggle(enable: Boolean, operation: String, content: String)

    fun sendRemoval(operation: String, operationLevel: String, content: String)
}
