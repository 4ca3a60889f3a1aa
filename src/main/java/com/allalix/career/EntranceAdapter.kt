/*
 * Binds each EntranceItem's name, typeface, colour and drawable into the row views, then hands the
 * holder to convertListener for any extra binding.
 */
package com.allalix.career

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class EntranceAdapter(layoutResId: Int, var convertListener: (BaseViewHolder, EntranceItem) -> Unit = ::noOpConvert)
    : BaseQuickAdapter<EntranceItem, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: EntranceItem) {
        helper.getView<TextView>(R.id.tvName)?.apply {
            text = item.name
            typeface = item.typeface
            setTextColor(item.color)
        }
        // The drawable is loaded through the adapter's mContext from item.resId.
        helper.getView<ImageView>(R.id.ivTopImg)?.run {
            setImageDrawable(ContextCompat.getDrawable(mContext, item.resId))
        }
        // Runs last, so the listener can override anything set above; the default listener does
        // nothing.
        convertListener(helper, item)
    }
    companion object {
       private fun noOpConvert(holder: BaseViewHolder, item: EntranceItem) {}
    }
}
