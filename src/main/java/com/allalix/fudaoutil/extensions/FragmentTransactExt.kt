/*
 * Wraps fragment transactions so callers list the steps in a lambda. Activity helpers use
 * supportFragmentManager and fragment helpers use childFragmentManager. Every add or replace
 * helper goes through transact, which commits while allowing state loss. The back-stack variants
 * use the same four enter, exit and pop animations and push an unnamed entry. removeFragment
 * instead commits each removal synchronously through transactNow.
 */
package com.allalix.fudaoutil.extensions

import android.app.Dialog
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import android.view.View
import com.allalix.fudaoutil.R

/**
 * commitAllowingStateLoss schedules the commit for later and does not throw after the host has
 * saved its state. Such a change can be lost if the state is later restored.
 */
inline fun FragmentManager.transact(action: FragmentTransaction.() -> Unit) {
    val transaction = beginTransaction()
    action(transaction)
    transaction.commitAllowingStateLoss()
}

/**
 * The commit runs before this returns. A synchronous commit cannot be combined with
 * addToBackStack, so only use it for transactions that are not pushed onto the back stack.
 */
inline fun FragmentManager.transactNow(action: FragmentTransaction.() -> Unit) {
    val transaction = beginTransaction()
    action(transaction)
    transaction.commitNowAllowingStateLoss()
}

/**
 * The tag defaults to an empty string here, not null. Pressing back pops this replace and plays
 * pop_enter and pop_exit.
 */
fun FragmentActivity.replaceWithBackstack(fragment: Fragment, @IdRes containerId: Int, tag: String? = ""){
    supportFragmentManager.transact {
        setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
        replace(containerId, fragment, tag)
        addToBackStack("")
    }
}

fun FragmentActivity.replaceWithAnimations(fragment: Fragment, @IdRes containerId: Int, tag: String? = null){
    supportFragmentManager.transact {
        setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
        replace(containerId, fragment, tag)
    }
}

/**
 * With the default containerId of 0, the fragment is added without a container view, so it has no
 * place in the layout.
 */
fun FragmentActivity.addFragment(fragment: Fragment, @IdRes containerId: Int = 0, tag: String? = null){
    supportFragmentManager.transact {
        add(containerId, fragment, tag)
    }
}

fun FragmentActivity.replaceFragment(fragment: Fragment, @IdRes containerId: Int, tag: String? = null){
    supportFragmentManager.transact {
        replace(containerId, fragment, tag)
    }
}

/**
 * The entry goes on the host fragment's own child back stack, not the activity's.
 */
fun Fragment.replaceWithBackstack(fragment: Fragment, @IdRes containerId: Int, tag: String? = null) {
    childFragmentManager.transact {
        setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
        replace(containerId, fragment, tag)
        addToBackStack("")
    }
}


/**
 * With animate false, the fragment still joins the back stack, only without custom animations.
 */
fun FragmentActivity.addFragmentWithBacktask(fragment: Fragment, @IdRes containerId: Int = 0, tag: String? = null, animate: Boolean = true){
    supportFragmentManager.transact {
        if (animate) {
            setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
        }
        add(containerId, fragment, tag)
        addToBackStack("")
    }
}

fun Fragment.replaceChildFragment(fragment: Fragment, @IdRes containerId: Int, tag: String? = null){
    childFragmentManager.transact {
        replace(containerId, fragment, tag)
    }
}

fun Fragment.addChildFragment(fragment: Fragment, @IdRes containerId: Int, tag: String? = null){
    childFragmentManager.transact {
        add(containerId, fragment, tag)
    }
}

fun Fragment.addChildFragmentWithBacktask(fragment: Fragment, @IdRes containerId: Int = 0, tag: String? = null, animate: Boolean = true){
    childFragmentManager.transact {
        if (animate) {
            setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
        }
        add(containerId, fragment, tag)
        addToBackStack("")
    }
}

/**
 * requireActivity throws if this fragment is not attached to an activity.
 */
fun Fragment.makeTransparentAndFullScreenDialog(contentView: View, options: Dialog.() -> Unit = {}): Dialog {
    return requireActivity().makeTransparentAndFullScreenDialog(contentView, options)
}

/**
 * Null entries are skipped. Each fragment is removed in its own synchronous transaction, so all of
 * them are gone when this returns.
 */
fun FragmentManager.removeFragment(vararg fragments: Fragment?) {
    fragments.forEach {
        if (it != null) {
            transactNow {
                remove(it)
            }
        }
    }
}
