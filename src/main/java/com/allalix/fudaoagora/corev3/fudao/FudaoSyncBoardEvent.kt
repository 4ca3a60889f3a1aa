package com.allalix.fudaoagora.corev3.fudao

/**
 * Immutable event holding two integers, current and total, fixed at construction.
 */
class FudaoSyncBoardEvent(val current: Int, val total: Int) {
}
