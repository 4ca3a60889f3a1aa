/*
 * Shows the first AdData of a list as a pop-up dialog over an activity, then calls okListener once
 * the flow is over. With a null or empty list, or when isAdShown returns false for the first ad,
 * okListener runs at once and no UI is built. Otherwise the dialog is created only inside the
 * displayMianPopImage callback, which also records a display (code 2) and sets up the image click.
 * A click on the image removes the ad from the cache, records a click (code 1), opens the target
 * and dismisses the dialog.
 */
package com.allalix.fudao.bussiness.ad

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.dravotec.utils.AdImageUtil
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.api.R
import com.allalix.utils.extensions.setOnClick
import com.allalix.yxrequest.config.entity.AdData
import com.allalix.hfs.fudao.datasource.channel.cache.AdConfigCache
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createCustomDialog
import org.kodein.di.direct
import org.kodein.di.generic.instance

class DialogAd constructor(
        private val okListener: () -> Unit = {}) {

    // The cache is resolved once, when the object is constructed.
    private val adConfigCache: AdConfigCache = kodein().direct.instance()

    // Null until showDialog runs; the close button and the image click use it to dismiss the
    // dialog.
    var dialog: NewDialog? = null

    fun show(list: List<AdData>?, activity: YxBaseActivity) {
        if (list.isNullOrEmpty()) {
            okListener.invoke()
            return
        }
        // Only the first ad in the list is ever used.
        val data = list[0]
        if (!adConfigCache.isAdShown(data.id)) {
            okListener.invoke()
            return
        }
        // decorView is only the parent for inflation, since attachToRoot is false; the view is
        // placed in the dialog instead.
        val viewGroup = activity.window.decorView as ViewGroup
        val dialogRootView = LayoutInflater.from(activity).inflate(R.layout.layout_ad_pop, viewGroup, false) as ViewGroup
        val adImage = dialogRootView.findViewById<ImageView>(R.id.adIv)
        val closeView = dialogRootView.findViewById<ImageView>(R.id.adClose)
        closeView.setOnClickListener {
            dialog?.dismiss()
        }
        val picUrl = data.picUrl
        // The click handler, the display record and the dialog are all set up inside this
        // callback, after the image step.
        AdImageUtil.displayMianPopImage(activity, picUrl, adImage) {
            adImage.setOnClick {
                adConfigCache.removeAd(data.id)
                adConfigCache.saveAdRecord(data.id, data.materiaId, 1)
                AdConfigHelper.intentHelp.goToTargeIntent(activity, data)
                dialog?.dismiss()
            }
            adConfigCache.saveAdRecord(data.id, data.materiaId, 2)
            showDialog(dialogRootView, activity)
        }
    }


    private fun showDialog(dialogRootView: ViewGroup, activity: Activity) {
        dialog = activity.createCustomDialog {
            // The dialog can't be cancelled, so it closes only through the close button or the
            // image click, and either way the dismiss listener calls okListener.
            setCancelable(false)
            setContentView(dialogRootView)
            getChildAt(0).setBackgroundResource(R.color.transparent)
        }
        dialog?.dialog?.window?.setWindowAnimations(R.style.dialog_scale_anim)
        dialog?.setOnDismissListener(DialogInterface.OnDismissListener {
            okListener.invoke()
        })
        dialog?.show()
    }

}
