/*
 * Binds each TeacherInfo into a row showing the avatar, the prefixed name and the online status in
 * brackets. The call button is enabled only when onlineStatus is 2. Tapping it passes the teacher
 * and the hosting activity to the class API obtained through ARouter, with clicks throttled.
 */
package com.dravotec.bussiness.bussiness.ask.adapter

import androidx.fragment.app.FragmentActivity
import android.widget.ImageView
import android.widget.TextView
import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.api.fudao.FdClassApi
import com.allalix.fudao.common.check.CheckClick
import com.allalix.fudao.common.glide.showCircle
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherOnlineStatusDef
import io.reactivex.disposables.CompositeDisposable

/**
 * @Description:老师列表适配器
 */
class FreeTeacherListAdapter(val activity: FragmentActivity,private val compositeDisposable: CompositeDisposable) :
        BaseQuickAdapter<TeacherInfo, BaseViewHolder>(R.layout.item_free_teachers) {

    /**
     * Looked up once per adapter. If navigation returns null, taps do nothing because of the safe
     * call.
     */
    private val classApi: FdClassApi? = ARouter.getInstance().navigation(FdClassApi::class.java)

    override fun convert(helper: BaseViewHolder, item: TeacherInfo) {
        helper.getView<ImageView>(R.id.teacherIconIv).showCircle(item.avatar, R.drawable.default_avatar)
        helper.getView<TextView>(R.id.teacherNameTv).text = "顾问${item.displayName}"
        // The label uses the parsed status, while the enabled check below compares the raw
        // onlineStatus with 2.
        updateStateText(helper,TeacherOnlineStatusDef.parser2TypeDef(item.onlineStatus))
        helper.getView<TextView>(R.id.fudaoTv).isEnabled = item.onlineStatus == 2
        // A new listener is set on each bind, so a recycled row always calls the teacher it
        // currently shows.
        helper.getView<TextView>(R.id.fudaoTv).setOnClickListener {
            CheckClick.invokeThrottled {
                // The cast throws if the activity passed to the constructor is not a BaseActivity.
                classApi?.callTeacher(item,activity as BaseActivity)
            }
        }
    }

    private fun updateStateText(helper: BaseViewHolder, status: Int) {
        val text = when(status){
            //空闲
            2 ->
                helper.itemView.context.getText(R.string.idle)
            //上课中
            3 ->
                helper.itemView.context.getText(R.string.on_class)
            //离线
            else ->
                helper.itemView.context.getText(R.string.offline)
        }
        // For example, status 3 shows the on_class string inside square brackets.
        helper.getView<TextView>(R.id.stateTv).text = "[$text]"
    }

}
