/*
 * Passes each question or GIF straight to the class transport, with no local state or checks.
 */
package com.allalix.fudao.v3.classroom

class RichMediaImpl(private val classTransport: ClassTransport) : ClassSession.RichMedia {
    override fun addQuestion(question: Question) {
        classTransport.sendQuestion(question)
    }

    override fun addGif(gifInfo: GifInfo) {
        classTransport.sendGifInfo(gifInfo)
    }
}
