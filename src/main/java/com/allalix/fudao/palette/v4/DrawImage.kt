/*
 * Describes a bitmap to place on the palette: its target rectangle, whether it goes local, remote
 * or both, whether it can be erased, and its compression format. The default rectangle requires a
 * non-null bitmap.
 */
package com.allalix.fudao.palette.v4

import android.graphics.Bitmap
import android.graphics.Rect

open class DrawImage @JvmOverloads constructor(
  val bitmap: Bitmap?,
  val rect: Rect = Rect(0, 0, bitmap!!.width, bitmap.height),
  val type: DrawType = DrawType.BOTH,
  val isCanBeErase: Boolean = false,
  val format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
  val isAbsoluteRect: Boolean = false
) : RangeData(Range(0f, 0f)) {

  enum class DrawType {
    LOCAL,  //只发送本地，不会发送
    REMOTE,  //只发送远端
    BOTH  //都会发送
  }
}
