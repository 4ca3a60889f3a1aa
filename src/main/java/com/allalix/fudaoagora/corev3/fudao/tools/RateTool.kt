package com.allalix.fudaoagora.corev3.fudao.tools

import android.view.View
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.corev3.fudao.FudaoActivity
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ImageExplainTime
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.SessionResourceDataSource
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The teacher's record of how long each courseware page was explained (corev3's own copy is
 * missing: written from its callers). A page counts from the time its picture is shown; leaving
 * the class submits the open page's span.
 */
class RateTool(private val mActivity: FudaoActivity, private val rootView: FudaoRootView) : BaseTool(mActivity) {

    private class RateInfo(var picId: String = "", var startTime: Long = 0L, var endTime: Long = 0L)

    private val dataSource: SessionResourceDataSource = appKodein().direct.instance()

    private val rateInfos = mutableMapOf<Int, RateInfo>()

    override var iconView: View? = null

    override fun onClick(view: View) {
    }

    fun updateRatePic(index: Int, picId: String) {
        rateInfos[index] = RateInfo(picId, System.currentTimeMillis())
    }

    fun submitImageExplainTime(index: Int, isNeedSave: Boolean = false) {
        val rateInfo = rateInfos[index] ?: return
        if (isNeedSave && rateInfo.endTime == 0L) {
            rateInfo.endTime = System.currentTimeMillis()
        }
        dataSource.submitImageExplainTime(rateInfo.picId, ImageExplainTime(rateInfo.startTime, rateInfo.endTime))
                .fdUiSubscribeBy(onError = { ToastUtil.showShortToast(mActivity, it.message) })
                .addTo(mActivity.compositeDisposable())
    }
}
