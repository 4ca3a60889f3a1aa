/*
 * Shows an image preview for a list of URLs and logs how long it stayed open. onCreate starts the
 * timer, and onDestroy picks a log event by the "type" extra.
 */
package com.allalix.fudao.lessonplan

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.bosslog.BossV3_64_0
import com.allalix.fudao.common.weight.preview.previewpager2.ImagesPreviewFragment
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment

@Route(path = "/fd_exam/previewActivity")
class PreviewActivity : BaseActivity() {
    var type = "prepare_card"
    private val prepareCardType = "prepare_card"
    private val reviewCardType = "review_card"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        BossV3_64_0.startTimerB()
        // A missing "urls" extra gives an empty list, the index defaults to 0 and the white
        // background flag defaults to false.
        val urls = intent.getStringArrayListExtra("urls") ?: arrayListOf()
        val index = intent.getIntExtra("index", 0)
        val needWhiteBg = intent.getBooleanExtra(needWhiteBgKey, false)
        type = intent.getStringExtra("type") ?: prepareCardType
        if (savedInstanceState == null) addFragment(ImagesPreviewFragment.newInstance(urls, index, needWhiteBg), R.id.container, "ImagesPreviewFragment")
    }

    override fun onDestroy() {
        super.onDestroy()
        // A type other than the two known ones logs nothing and leaves the timer unread.
        if(prepareCardType == type){
            BossLogCollector.logWithModuleDuration("kcxq_kqspyx_kpxq_show", "", "", BossV3_64_0.consumeElapsedB())
        }else if(reviewCardType == type){
            BossLogCollector.logWithModuleDuration("kcxq_khfxkp_kpxq_show", "", "", BossV3_64_0.consumeElapsedB())
        }

    }

    /**
     * Declared below onCreate, but property initializers run at construction, so the key is set
     * before onCreate reads it.
     */
    private val needWhiteBgKey = "need_white_bg"
}
