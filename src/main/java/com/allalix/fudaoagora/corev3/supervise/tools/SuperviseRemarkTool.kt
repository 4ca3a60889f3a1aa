/*
 * A toolbar tool with a remark icon whose click runs the action last set through setRemarkAction;
 * with none set, or after setting null, clicks do nothing.
 */
package com.allalix.fudaoagora.corev3.supervise.tools

import android.view.View
import com.aifudaolib.R
import com.allalix.fudaoagora.corev3.fudao.tools.BaseTool
import com.allalix.fudaobase.mvp.BaseActivity

class SuperviseRemarkTool(
  activity: BaseActivity
) : BaseTool(activity) {

  override var iconView: View? = null

  init {
    iconView = createIconView(activity, R.drawable.icon_supervise_remark)
  }

  private var remarkAction: (() -> Unit)? = null

  override fun onClick(view: View) {
    remarkAction?.invoke()
  }

  fun setRemarkAction(action: (() -> Unit)?) {
    remarkAction = action
  }
}
