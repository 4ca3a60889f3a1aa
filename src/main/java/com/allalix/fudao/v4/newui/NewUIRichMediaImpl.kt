/*
 * Forwards questions and GIF playback straight to the class transport without drawing or storing
 * anything locally.
 */
package com.allalix.fudao.v4.newui

import com.allalix.fudao.v4.classroom.GifInfo
import com.allalix.fudao.v4.classroom.Question

class NewUIRichMediaImpl(private val classTransport: NewUIClassTransport) : NewUIClassSession.RichMedia {

    override fun showQuestion(question: Question) {
        classTransport.sendQuestion(question)
    }

    override fun playGif(gifInfo: GifInfo) {
        classTransport.sendGifInfo(gifInfo)
    }

}
