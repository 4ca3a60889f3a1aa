/*
 * Wraps common fragment transactions: it opens a transaction on the right FragmentManager, adds,
 * replaces or removes a fragment, and commits at once. Activity variants use the support fragment
 * manager, and addChildFragment uses the fragment's child manager. The $default methods fill in
 * omitted arguments, chosen by mask bits, before they delegate. Every commit here uses
 * commitAllowingStateLoss, so a change made after the host saved its state is kept for now but may
 * be lost on restore.
 */
package com.allalix.hfs.utils.extensions;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.haofenshu.utils.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 与FragmentTransect相关的Kotlin Extension函数.
 */
public final class FragmentTransactExtKt {
    public static final void addChildFragment(@NotNull Fragment fragment, @NotNull Fragment childFragment, @IdRes int containerId, @Nullable String tag) {
        FragmentManager manager = fragment.getChildFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        // The tag can be null. A null tag means the child can only be found again by its container
        // id.
        transaction.add(containerId, childFragment, tag);

        // commitAllowingStateLoss runs asynchronously, so the child is not attached yet when this
        // method returns.
        transaction.commitAllowingStateLoss();
    }
    
    // Applies the default values for the parameters whose bits are set in mask.
    public static void addChildFragment$default(Fragment fragment, Fragment childFragment, int containerId, String tag, int mask, Object marker) {
        // Bit 4 marks the tag as omitted, so mask 4 calls addChildFragment with a null tag. The
        // other parameters have no defaults here.
        if ((mask & 4) != 0) {
            tag = null;
        }

        addChildFragment(fragment, childFragment, containerId, tag);
    }
    
    public static final void addFragment(@NotNull FragmentActivity activity, @NotNull Fragment fragment, @IdRes int containerId, @Nullable String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(containerId, fragment, tag);

        transaction.commitAllowingStateLoss();
    }
    
    // Applies the default values for the parameters whose bits are set in mask.
    public static void addFragment$default(FragmentActivity activity, Fragment fragment, int containerId, String tag, int mask, Object marker) {
        // Bit 2 marks the container as omitted. Container 0 adds the fragment without a view, so
        // mask 6 gives an untagged fragment with no UI container.
        if ((mask & 2) != 0) {
            containerId = 0;
        }

        if ((mask & 4) != 0) {
            tag = null;
        }

        addFragment(activity, fragment, containerId, tag);
    }
    
    public static final void addFragmentWithAnimation(@NotNull FragmentActivity activity, @NotNull Fragment fragment, @IdRes int containerId, @Nullable String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        // The four animations cover enter and exit when pushing, plus the reverse pair used when
        // the back stack pops this entry.
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        transaction.add(containerId, fragment, tag);
        // The back-stack entry lets Back undo the add and play the pop animations. Without it the
        // fragment would stay and pop_enter and pop_exit would never run.
        transaction.addToBackStack("");
        transaction.commitAllowingStateLoss();
    }
    
    // Applies the default values for the parameters whose bits are set in mask.
    public static void addFragmentWithAnimation$default(FragmentActivity activity, Fragment fragment, int containerId, String tag, int mask, Object marker) {
        if ((mask & 2) != 0) {
            containerId = 0;
        }

        if ((mask & 4) != 0) {
            tag = null;
        }

        addFragmentWithAnimation(activity, fragment, containerId, tag);
    }
    
    /**
     * Each non-null fragment gets its own transaction and commit, so removals are not atomic
     * together. An empty array does nothing.
     */
    public static final void removeFragments(@NotNull FragmentManager manager, @NotNull Fragment... fragments) {
        int count = fragments.length;

        for (int index = 0; index < count; ++index) {
            Fragment it = fragments[index];
            // Null entries are skipped even though the parameter is marked not-null, so a caller
            // may pass fragments that were never created.
            if (it != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(it);

                transaction.commitAllowingStateLoss();
            }
        }

    }
    
    public static final void replaceFragment(@NotNull FragmentActivity activity, @NotNull Fragment fragment, @IdRes int containerId, @Nullable String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();

        // replace removes whatever fragments are already in the container before it adds this one.
        // Nothing goes on the back stack, so Back cannot bring them back.
        transaction.replace(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();
    }
    
    // Applies the default values for the parameters whose bits are set in mask.
    public static void replaceFragment$default(FragmentActivity activity, Fragment fragment, int containerId, String tag, int mask, Object marker) {
        if ((mask & 4) != 0) {
            tag = null;
        }

        replaceFragment(activity, fragment, containerId, tag);
    }
    
    public static final void replaceFragmentWithAnimation(@NotNull FragmentActivity activity, @NotNull Fragment fragment, @IdRes int containerId) {
        FragmentManager manager = activity.getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        // No tag is given here, unlike replaceFragment. The back-stack entry lets Back restore the
        // previous contents with the pop animations.
        transaction.replace(containerId, fragment);
        transaction.addToBackStack("");
        transaction.commitAllowingStateLoss();
    }

    /**
     * The block configures the transaction, and this method commits it afterwards. The block must
     * not commit it itself, because a second commit throws IllegalStateException.
     */
    public static final void transact(@NotNull FragmentManager manager, @NotNull Function1<? super FragmentTransaction, Unit> block) {
        FragmentTransaction transaction = manager.beginTransaction();
        block.invoke(transaction);
        transaction.commitAllowingStateLoss();
    }
}
