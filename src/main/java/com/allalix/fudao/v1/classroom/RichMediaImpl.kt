/*
 * Implements the session's rich-media calls by passing each question or GIF straight to the class
 * transport, with no local drawing.
 */
package com.allalix.fudao.v1.classroom

class RichMediaImpl(private val classTransport: ClassTransport) : ClassSession.RichMedia {
    override fun sendQuestion(question: Question) {
        classTransport.showQuestion(question)
    }

    override fun sendGif(gifInfo: GifInfo) {
        classTransport.showGif(gifInfo)
    }

}
