/*
 * Binds each teacher entry to a list row showing avatar, name, rating, star count and online
 * status. Each row's tutoring button is throttled against repeated taps. A tap logs a click event
 * and asks the routed class service to call that teacher from the hosting activity.
 */
package com.dravotec.bussiness.ask

import androidx.fragment.app.FragmentActivity
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.api.fudao.FdClassApi
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.check.CheckClick
import com.allalix.fudao.common.glide.showCircle
import com.allalix.fudao.common.weight.getStateDrawable
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherOnlineStatusDef
import io.reactivex.disposables.CompositeDisposable

class TeacherListAdapter(val activity: FragmentActivity,
                         private val compositeDisposable: CompositeDisposable)
    : BaseQuickAdapter<TeacherInfo, BaseViewHolder>(R.layout.item_ask_teachers) {
    /**
     * Resolved once through the router and may be null, in which case a tap only logs the click.
     */
    private val fdClassApi = ARouter.getInstance().navigation(FdClassApi::class.java)

    override fun convert(helper: BaseViewHolder, item: TeacherInfo) {
        helper.getView<ImageView>(R.id.teacherIconIv)
                .showCircle(item.avatar, R.drawable.default_avatar)
        helper.getView<TextView>(R.id.teacherNameTv).text = item.displayName
        updateStateView(helper, TeacherOnlineStatusDef.parser2TypeDef(item.onlineStatus))
        helper.getView<RatingBar>(R.id.ratingBar).rating = item.judgementScore
        // The label is the judgement count followed by a fixed suffix, so a count of 12 gives
        // "12人评星".
        helper.getView<TextView>(R.id.starCountTv).text = "${item.judgementCount}人评星"
        helper.getView<TextView>(R.id.fudaoTv).setOnClickListener {
            CheckClick.invokeThrottled {
                BossLogCollector.log("ljdy_lslb_ljdy_click")
                // The cast requires the adapter's activity to be a BaseActivity; any other
                // FragmentActivity throws ClassCastException on the first tap.
                fdClassApi?.callTeacher(item, activity as BaseActivity)
            }
        }
    }

    /**
     * The label and the icon come from the same parsed status code. For example, 3 selects the
     * in-class text and whatever drawable getStateDrawable returns for 3.
     */
    private fun updateStateView(holder: BaseViewHolder, state: Int) {
        // 2: idle, 3: in class, anything else: offline
        val msgRes = when (state) {
            2 -> R.string.idle
            3 -> R.string.on_class
            else -> R.string.offline
        }
        val statusStr = holder.itemView.context.getText(msgRes)
        holder.getView<TextView>(R.id.stateTv).text = statusStr
        val icoRes = getStateDrawable(state)
        holder.getView<ImageView>(R.id.stateIconIv).setImageResource(icoRes)
    }
}
