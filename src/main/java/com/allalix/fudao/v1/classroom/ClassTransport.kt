/*
 * Declares what classroom code needs for outbound traffic: whiteboard drawing and page control,
 * dock and client-state updates, GIFs, questions and several kinds of text messages. Because it
 * extends YxRTM.OnReceiveMessageListener, each implementer also receives incoming RTM messages.
 */
package com.allalix.fudao.v1.classroom

import com.allalix.fudao.palette.v1.DrawImage
import com.allalix.fudao.palette.v1.DrawImageURL
import com.allalix.fudao.palette.v1.DrawLines
import com.allalix.fudao.palette.v1.RotateRect
import com.allalix.fudao.v1.rtm.YxRTM

interface ClassTransport : YxRTM.OnReceiveMessageListener {
    /**
     * offset defaults to 100 and isUserAction to false, so a caller can pass only the top page.
     */
    fun syncBoard(currentTopPage: Int, offset: Int = 100, isUserAction: Boolean = false)

    /**
     * The result arrives through the callbacks rather than a return value, and onFailure carries
     * an Int code.
     */
    fun loadPageAsync(
        page: Int,
        onSuccess: () -> Unit,
        onFailure: (Int) -> Unit
    )

    fun setPage(page: Int)

    fun clearBoard()

    fun drawImage(image: DrawImage)

    fun drawImageUrl(image: DrawImageURL)

    fun drawLines(lines: DrawLines)

    fun rotateRect(rect: RotateRect)

    fun updateClientState(state: ClientState)

    fun dockAction(action: DockAction)

    fun showGif(data: GifInfo)

    fun showQuestion(data: Question)

    fun sendMessage(msg: String)

    fun sendCommand(roomId: String, sessionId: Int, extra: String)

    fun sendRecord(flag: String, folder: String, url: String)

    fun sendNotice(isAllClass: Boolean, param1: String, param2: String)

    fun sendAlert(data: String)

    fun sendLog(cache: String, msg: String, extra: String)

    fun sendStatus(isLagging: Boolean, duration: String, cache: String)

    fun sendSignal(signal: String, source: String, time: String)
}
