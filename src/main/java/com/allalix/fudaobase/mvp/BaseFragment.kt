package com.allalix.fudaobase.mvp

import androidx.fragment.app.Fragment
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.allalix.base.YxBaseFragment
import com.allalix.fudaobase.R
import com.allalix.utils.GlideApp

/**
 * FileName : BaseFragment
 * 项目中使用的父类fragment
 */
open class BaseFragment : YxBaseFragment() {
    override fun image(img: ImageView) {
        // requireContext throws if the fragment is not attached, so this must only run while
        // attached.
        GlideApp.with(requireContext())
                .asGif()
                .load(R.drawable.loading_yx)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(img)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 沿父 fragment 链向上查找，找到匹配的父 fragment 后弹出其子 fragment 回退栈
     */
    protected fun popToParentFragment(parent: Class<out BaseFragment>) {
        var fragment: Fragment? = parentFragment
        while (fragment != null) {
            // True when this ancestor's class is parent or a subclass of it. An ancestor declared
            // as a subclass of parent therefore also matches.
            if (parent.isAssignableFrom(fragment::class.java)) {
                fragment.childFragmentManager.popBackStack()
                // Only the nearest matching ancestor pops, and only one entry from its child back
                // stack.
                break
            }
            fragment = fragment.parentFragment
        }
    }
}
