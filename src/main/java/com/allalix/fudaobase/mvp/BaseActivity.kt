/*
 * Base activity that registers each instance in the shared ActivityContainer in onCreate and
 * removes it in onDestroy, then dismisses any dialog stored for it; it also renders the loading
 * image as a GIF.
 */
package com.allalix.fudaobase.mvp

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.allalix.base.YxBaseActivity
import com.allalix.fudaobase.R
import com.allalix.fudaobase.mvp.helper.ActivityContainer
import com.allalix.utils.GlideApp
import com.allalix.yxdnaui.dismissStoredDialogOfContext

/**
 *
 * 类的介绍：指定activity 基类
 */
open class BaseActivity : YxBaseActivity() {

    override fun image(img: ImageView) {
        // Caches only the decoded resource on disk, not the raw drawable data.
        GlideApp.with(getContext2())
                .asGif()
                .load(R.drawable.loading_yx)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(img)
    }

    var currentBackpressInterceptor: BackPressInterceper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityContainer.getInstance().addActivity(this)
    }

    override fun onDestroy() {
        ActivityContainer.getInstance().removeActivity(this)
        super.onDestroy()
        dismissStoredDialogOfContext(this)
    }
}
