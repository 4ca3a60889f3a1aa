/*
 * Holds an immutable pair of x and y board offsets.
 */
package com.allalix.fudaoagora.core.fudao

class FudaoSyncBoardEvent(val offsetX: Int, val offsetY: Int)
