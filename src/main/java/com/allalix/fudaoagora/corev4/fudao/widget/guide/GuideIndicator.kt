package com.allalix.fudaoagora.corev4.fudao.widget.guide

import android.graphics.Path
import android.graphics.RectF

/**
 * Function: 指示器接口的封装
 *
 */
interface GuideIndicator {

  /**
   * Function: 创建引导箭头的Path对象
   * @param dest Path对象
   * @param offset 偏移量，即距离父View的偏移量
   *
   * @return 构造好的Path对象
   */
  fun buildArrowPath(dest: Path, offset: RectF): Path

  /**
   * Function : 设置indicator占据的比重
   * @param bias 比重
   *
   */
  fun setBias(bias: Float)

  /**
   * Function:设置indicator所在的方向
   * @param location indicator所在方向，可选值请查看{@link Location}
   */
  fun setLocation(location: Int)
  /**
   * 所绑定视图的位置
   */
  enum class Location(val value: Int) {
    // setLocation takes these 1-based values, not ordinals; an XML indicatorSide value of 1
    // selects LEFT.
    LEFT(1), TOP(2), RIGHT(3), BOTTOM(4)
  }
}
