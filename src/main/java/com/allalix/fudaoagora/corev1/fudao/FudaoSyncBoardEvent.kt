/*
 * Immutable holder for a board's width and height, exposed through two getters.
 */
package com.allalix.fudaoagora.corev1.fudao

class FudaoSyncBoardEvent(private val boardWidth: Int,
                          private val boardHeight: Int) {
    fun getBoardWidth(): Int {
        return boardWidth
    }

    fun getBoardHeight(): Int {
        return boardHeight
    }

}
