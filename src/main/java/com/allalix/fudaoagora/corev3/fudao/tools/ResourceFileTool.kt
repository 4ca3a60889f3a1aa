package com.allalix.fudaoagora.corev3.fudao.tools

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.view.View
import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudao.palette.v3.DrawImage
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudaoagora.corev3.fudao.ClassAdapter
import com.allalix.fudaoagora.corev3.fudao.FudaoActivity

/**
 * The classroom's courseware tool (corev3's own copy is missing: written from its callers). Its
 * icon opens the tutoring resources; a picture picked on the device is drawn on the board below
 * its content. No courseware page is open (page 0) until a courseware is shown.
 */
class ResourceFileTool(private val mActivity: FudaoActivity, private val classSession: ClassSession,
                       private val classAdapter: ClassAdapter) : BaseResourceTool(mActivity) {

    override var iconView: View? = createIconView(mActivity, R.drawable.connectclass_icon_details)

    private val resourceApi: ResourceApi? = ARouter.getInstance().navigation(ResourceApi::class.java)

    override fun onClick(view: View) {
        resourceApi?.showResourceDialog(mActivity.supportFragmentManager)
    }

    override fun drawLocalImage(filePath: String, type: Int) {
        val bitmap = BitmapFactory.decodeFile(filePath) ?: return
        val top = classSession.whiteboard.insertImageYPosition
        classSession.whiteboard.addImage(DrawImage(bitmap, Rect(0, top, bitmap.width, top + bitmap.height)))
    }

    override fun getCurrentPage(): Int = 0

    override fun dismiss2() {
    }
}
