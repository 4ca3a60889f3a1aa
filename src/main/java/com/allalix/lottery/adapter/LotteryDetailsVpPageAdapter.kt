/*
 * Shows one full-size image page per URL in a ViewPager: each page is a new ImageView, loaded
 * through GlideUtil and added to the container. The view is also returned as the page key, which
 * isViewFromObject and destroyItem rely on.
 */
package com.allalix.lottery.adapter

import android.content.Context
import androidx.viewpager.widget.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.allalix.utils.GlideUtil

class LotteryDetailsVpPageAdapter(private val url:List<String>,
                                  private val context: Context) : PagerAdapter(){

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int = url.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val iv = ImageView(context)
        // FIT_XY stretches the image to the page bounds without keeping its aspect ratio.
        iv.scaleType = ImageView.ScaleType.FIT_XY

        GlideUtil.loadImage(context,url[position],iv)
        container.addView(iv)

        return iv
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
}
