/*
 * Immutable pair of integers: a current value and a total.
 */
package com.allalix.fudaoagora.corev4.fudao

class FudaoSyncBoardEvent(val current: Int, val total: Int)
