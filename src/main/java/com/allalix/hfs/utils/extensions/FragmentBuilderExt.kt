/*
 * Helpers that attach an argument Bundle to a fragment and reuse, or create and attach, fragments
 * in a container of a child or activity FragmentManager.
 */
package com.allalix.hfs.utils.extensions

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun <T : Fragment> buildArguments(f: T, builder: Bundle.() -> Unit): T =
        f.apply { arguments = Bundle().apply(builder) }

/**
 * With a null savedInstanceState the factory always runs and its fragment is added. Otherwise a
 * fragment already in the container is returned without calling the factory, and a fragment of
 * another type there makes the cast throw.
 */
inline fun <reified F : Fragment> Fragment.findOrCreateChildFragment(
        @IdRes containerViewId: Int, savedInstanceState: Bundle?,
        fragment: () -> F
): F =
        (if (savedInstanceState != null) childFragmentManager.findFragmentById(containerViewId) as F? else null)
                ?: fragment().also {
                    addChildFragmentWithoutAnimation(it, containerViewId)
                }

inline fun <reified F : Fragment> FragmentActivity.findOrCreateActivityFragment(
        @IdRes containerViewId: Int, savedInstanceState: Bundle?,
        fragment: () -> F
): F =
        (if (savedInstanceState != null) supportFragmentManager.findFragmentById(containerViewId) as F? else null)
                ?: fragment().also {
                    addFragmentWithoutAnimation(it, containerViewId)
                }

inline fun <reified F : Fragment> Fragment.findChildFragment(
        containerViewId: Int
): F? = childFragmentManager.findFragmentById(containerViewId) as? F

/**
 * Unlike the functions above, the created fragment is not added to the container. A fragment of
 * another type gives null and falls through to the factory.
 */
inline fun <reified F : Fragment> Fragment.findChildFragmentOrCreate(
        containerViewId: Int,
        fragment: () -> F
): F =
        (childFragmentManager.findFragmentById(containerViewId) as? F)
                ?: fragment()
