/*
 * Binds each SHARE_MEDIA item of the share grid to an icon and a label in the grid_item_share
 * layout. FdShareUtils fills the adapter with the platforms to show and handles the taps on its
 * items.
 */
package com.allalix.fudao.common.share

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.umeng.socialize.bean.SHARE_MEDIA
import com.allalix.fudao.api.R

class FdShareAdapter : BaseQuickAdapter<SHARE_MEDIA, BaseViewHolder>(R.layout.grid_item_share) {

    /**
     * Only WeChat, WeChat moments, QQ and QZone set the views. Any other platform leaves the row's
     * icon and text as they already are.
     */
    override fun convert(helper: BaseViewHolder, item: SHARE_MEDIA) {
        when (item) {
            SHARE_MEDIA.WEIXIN -> {
                helper.getView<ImageView>(R.id.iv_share).setImageResource(R.drawable.h5_icon_wechat)
                helper.getView<TextView>(R.id.tv_share).text = "微信"
            }
            SHARE_MEDIA.WEIXIN_CIRCLE -> {
                helper.getView<ImageView>(R.id.iv_share).setImageResource(R.drawable.h5_icon_peq)
                helper.getView<TextView>(R.id.tv_share).text = "朋友圈"
            }
            SHARE_MEDIA.QQ -> {
                helper.getView<ImageView>(R.id.iv_share).setImageResource(R.drawable.h5_icon_qq)
                helper.getView<TextView>(R.id.tv_share).text = "QQ"
            }
            SHARE_MEDIA.QZONE -> {
                helper.getView<ImageView>(R.id.iv_share).setImageResource(R.drawable.h5_icon_qqkj)
                helper.getView<TextView>(R.id.tv_share).text = "QQ空间"
            }
            else -> {
            }
        }
    }

}
