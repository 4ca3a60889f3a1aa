/*
 * Passes each rich-media request straight to the class transport, unchanged.
 */
package com.allalix.fudao.v4.classroom

class RichMediaImpl(private val classTransport: ClassTransport) : ClassSession.RichMedia {
    override fun playGif(gifInfo: GifInfo) {
        classTransport.playGif(gifInfo)
    }

    override fun showQuestion(question: Question) {
        classTransport.showQuestion(question)
    }
}
