/*
 * Helpers that attach arguments to a fragment and find or build the single fragment held in a
 * container, using either the activity's or the parent fragment's fragment manager.
 */
package com.allalix.fudaoutil.extensions

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Replaces any existing arguments with a new Bundle filled by block, then returns the same
 * fragment for chaining, as in Foo().applyArgs { it.putInt("id", 1) }.
 */
fun <T : Fragment> T.applyArgs(block: (Bundle) -> Unit): T {
    val args = Bundle().apply { block.invoke(this) }
    arguments = args
    return this
}

/**
 * 通过FragmentManger.findFragmentById查找Fragment，如果没有，则用builder构造一个，并填充到容器中
 * 特别注意：savedInstanceState state 应该用自己的
 */
inline fun <reified F : Fragment> FragmentActivity.asSingleFragmentContainer(
        @IdRes containerId: Int,
        state: Bundle?,
        builder: () -> F): F {
    // With null state (first creation), the lookup is skipped and a new fragment is built and
    // passed to addFragment. With saved state, the restored fragment is reused, so no duplicate is
    // added.
    return (if (state == null) null
    else supportFragmentManager.findFragmentById(containerId)) as F?
            ?: builder.invoke().also {
                addFragment(it, containerId)
            }
}

/**
 * 通过FragmentManger.findFragmentById查找Fragment，如果没有，则用builder构造一个，并填充到容器中
 * 特别注意：savedInstanceState state 应该用自己的
 */
inline fun <reified F : Fragment> Fragment.asSingleFragmentContainer(
        @IdRes containerId: Int,
        state: Bundle?,
        builder: () -> F): F {
    // Same rule as the activity version, using childFragmentManager and addChildFragment.
    return (if (state == null) null
    else childFragmentManager.findFragmentById(containerId)) as F?
            ?: builder.invoke().also {
                addChildFragment(it, containerId)
            }
}


/**
 * The reified cast throws ClassCastException if the container holds a fragment of another type.
 */
inline fun <reified F : Fragment> Fragment.findFragmentById(containerId: Int): F? {
    return childFragmentManager.findFragmentById(containerId) as F?
}

/**
 * A newly built fragment is not added to the container, so the caller must add it.
 */
inline fun <reified F : Fragment> Fragment.findFragmentOrBuildIt(containerId: Int, builder: () -> F): F {
    return childFragmentManager.findFragmentById(containerId) as F?
            ?: builder.invoke()
}
