/*
 * Fills each row of the online-user list from an OnlineUser: a device icon, a name cut to three
 * characters, a role label, an offline marker, and audio, video and network indicators. Consultant
 * and planner rows can also show a mic button. Its label and click action come from flags in
 * NewUIClassSessionHolder: classEnded is checked first, then adapterReady. Invite and cancel
 * update adapterReady and then call onRefresh, so the caller can rebind the rows with the new
 * label.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.chatandonlineuser

import androidx.core.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aifudaolib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.view.NetSingleView
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxdnaui.afdDialog
import org.kodein.di.direct
import org.kodein.di.generic.instance

class OnlineUserAdapter(val isTeacher:Boolean,val onRefresh:()->Unit) : BaseQuickAdapter<OnlineUser, BaseViewHolder>(R.layout.item_online_user) {
    /**
     * The !! throws at construction if NewUIClassSessionHolder.classAdapter is still null, so that
     * holder must be set before this adapter is created.
     */
    val classAdapter: ClassAdapter = NewUIClassSessionHolder.classAdapter!!

    /**
     * Codes 2 and 4 share one icon, and 3 and 5 share another. Any other code, 6 included, gets
     * the same icon as 1.
     */
    private fun getDeviceIcon(type: Int): Int {
        return when (type) {
            1 -> R.drawable.home_icon_list_diann
            2 -> R.drawable.home_icon_list_shouji
            3 -> R.drawable.class_online_list_pad
            4 -> R.drawable.home_icon_list_shouji
            5 -> R.drawable.class_online_list_pad
            else -> R.drawable.home_icon_list_diann

        }
    }

    /**
     * Consultants and planners get the teacher label when UserInfoCache.hasCity is true. Any
     * result of OnlineRole.fromValue not matched here is labelled "未知".
     */
    private fun getRoleLabel(role: Int):String{
        return when(OnlineRole.fromValue(role)){
            OnlineRole.TEACHER-> "(老师)"
            OnlineRole.STUDENT-> "(学生)"
            OnlineRole.PARENT-> "(家长)"
            OnlineRole.CONSULTANT ->{
                if(kodeinConfig.direct.instance<UserInfoCache>().hasCity)"(老师)" else "(咨询师)"
            }
            OnlineRole.PLANNER ->{
                 if(kodeinConfig.direct.instance<UserInfoCache>().hasCity)"(老师)" else "(规划师)"
            }
            else->{
                "未知"
            }
        }
    }

    override fun convert(helper: BaseViewHolder, memberInfo: OnlineUser) {
        helper.getView<ImageView>(R.id.deviceIv).setImageResource(getDeviceIcon(memberInfo.deviceType))
        // A five-character name shows only its first three characters.
        helper.getView<TextView>(R.id.nameTv).text = if (memberInfo.name.length > 3) memberInfo.name.subSequence(0, 3) else memberInfo.name
        helper.getView<TextView>(R.id.roleTv).text = getRoleLabel(memberInfo.role)
        // Visibility is set in both branches because BaseQuickAdapter reuses row views, and a
        // stale VISIBLE would otherwise carry over to another user.
        if (memberInfo.onlineStatus==-1){
            helper.getView<TextView>(R.id.classStateTv).visibility = View.VISIBLE
        }else{
            helper.getView<TextView>(R.id.classStateTv).visibility = View.GONE
        }
        // All three conditions must hold for the button to show. For example, a planner row seen
        // by an adapter built with isTeacher false never shows it.
        if ((memberInfo.role==OnlineRole.CONSULTANT.value||memberInfo.role==OnlineRole.PLANNER.value)&&NewUIClassSessionHolder.whiteboardVisible&&isTeacher){
            helper.getView<TextView>(R.id.upMicOperate).visibility = View.VISIBLE
            if (NewUIClassSessionHolder.classEnded){
                helper.getView<TextView>(R.id.upMicOperate).text = "下麦"
            }else{
                if (NewUIClassSessionHolder.adapterReady){
                    helper.getView<TextView>(R.id.upMicOperate).text = "取消上麦"
                }else{
                    helper.getView<TextView>(R.id.upMicOperate).text = "邀请上麦"
                }
            }
        }else{
            helper.getView<TextView>(R.id.upMicOperate).visibility = View.GONE
        }

        // The listener is set on every row, even where the button is hidden. Its branches follow
        // the same classEnded-then-adapterReady order as the label, so each click matches the text
        // shown. Web devices (type 6) only get a toast and send nothing.
        helper.getView<View>(R.id.upMicOperate).setOnClick {
            if (memberInfo.deviceType==6){//网页版

                ToastUtil.showShortToast(mContext,"网页在线不支持邀请上麦")
            }else{
                if (NewUIClassSessionHolder.classEnded){
                    NewUIClassSessionHolder.classSession?.sendAction(memberInfo.name,classAdapter.getLessonKey(), classAdapter.getSessionId())
                }else{
                    if (NewUIClassSessionHolder.adapterReady){
                        NewUIClassSessionHolder.classSession?.sendNotice(memberInfo.name,classAdapter.getLessonKey(), classAdapter.getSessionId())
                        // adapterReady is cleared before onRefresh, so the rebind shows "邀请上麦"
                        // again.
                        NewUIClassSessionHolder.adapterReady = false
                        onRefresh.invoke()
                    }else{
                        // The log entry is written before the dialog opens, so it is recorded even
                        // if the user then cancels.
                        BossLogCollector.logWithModule("fd_skpt_yqlm_click","course" ,classAdapter.getSessionId())
                        showInviteDialog(memberInfo)
                    }
                }
            }
        }
        // Parents always lose the indicators. Consultants and planners lose them only while
        // classEnded is false.
        if (memberInfo.role==OnlineRole.PARENT.value||((memberInfo.role==OnlineRole.CONSULTANT.value||memberInfo.role==OnlineRole.PLANNER.value)&&!NewUIClassSessionHolder.classEnded)){
            helper.getView<ImageView>(R.id.audioStatus).visibility = View.GONE
            helper.getView<ImageView>(R.id.videoStatus).visibility = View.GONE
            helper.getView<NetSingleView>(R.id.netSingle).visibility = View.GONE
        }else{
            helper.getView<ImageView>(R.id.audioStatus).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.videoStatus).visibility = View.VISIBLE
            helper.getView<NetSingleView>(R.id.netSingle).visibility = View.VISIBLE

        }
        // The icons are still set on hidden views, so a row that becomes visible on a later bind
        // shows the current state.
        helper.getView<ImageView>(R.id.audioStatus).setBackgroundCompat(if (memberInfo.audioStatus) {
            ContextCompat.getDrawable(mContext, R.drawable.home_icon_list_mai)
        } else {
            ContextCompat.getDrawable(mContext, R.drawable.home_icon_list_bimai)
        })
        helper.getView<ImageView>(R.id.videoStatus).setBackgroundCompat(if (memberInfo.videoStatus) {
            ContextCompat.getDrawable(mContext, R.drawable.home_icon_list_shexiangtou)
        } else {
            ContextCompat.getDrawable(mContext, R.drawable.home_icon_list_guanbishe)
        })
        helper.getView<NetSingleView>(R.id.netSingle).setSingle(memberInfo.netStatus)

    }

    /**
     * The cast throws ClassCastException if mContext is not a BaseActivity. Only the positive
     * button sends the command, sets adapterReady and refreshes; cancel does nothing.
     */
    private fun showInviteDialog(user:OnlineUser){
        (mContext as BaseActivity).afdDialog{
            setDialogTitle("邀请上麦")
            setContent("邀请上麦后，自动加入音视频通话及操作画板")
            setPositiveButton("确定"){
                NewUIClassSessionHolder.classSession?.sendCommand(user.name,classAdapter.getLessonKey(), classAdapter.getSessionId())
                NewUIClassSessionHolder.adapterReady = true
                onRefresh.invoke()
            }
            setNegativeButton("取消"){}
        }.show()
    }

}
