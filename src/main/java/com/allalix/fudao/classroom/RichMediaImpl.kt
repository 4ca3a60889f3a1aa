/*
 * Implements the session's RichMedia part by handing each question and GIF straight to
 * ClassTransport, with nothing drawn locally.
 */
package com.allalix.fudao.classroom

class RichMediaImpl(private val classTransport: ClassTransport) : ClassSession.RichMedia {
    override fun showQuestion(question: Question) {
        classTransport.sendQuestion(question)
    }

    override fun showGif(gifInfo: GifInfo) {
        classTransport.sendGif(gifInfo)
    }

}
