/*
 * Keeps an ordered list of CheckItem objects for one activity and passes it to CheckKt.check. The
 * list is created on first access with a CheckVersionItem at the front. addItems appends items and
 * then starts the checks, insertItem places one item without starting them, and cancelAll calls
 * cancel on every item. When UserInfoSPCache.isReviewAccount() is true, adding, inserting and
 * running all return early.
 */
package com.allalix.hfs.ad;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.check.CheckItem;
import com.allalix.hfs.check.CheckKt;
import com.allalix.hfs.preference.UserInfoSPCache;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SyPopManager {
    @Nullable
    public BaseActivity activity;

    @Nullable
    public ArrayList<CheckItem> checkItems;

    public SyPopManager(@Nullable BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Completion callback handed to CheckKt.check; it only returns Unit.INSTANCE so it matches a
     * Kotlin function type.
     */
    public static Unit onChecksDone() {
        return Unit.INSTANCE;
    }

    public final void cancelAll() {
        // The list stays null until getCheckItems is first called, and then there is nothing to
        // cancel.
        if (checkItems != null) {
            for (CheckItem item : checkItems) {
                item.cancel();
            }
        }
    }

    public final void runChecks() {
        if (activity == null || UserInfoSPCache.isReviewAccount()) {
            return;
        }
        // getCheckItems guarantees the version item is present even if nothing else was added.
        CheckKt.check(getCheckItems(), SyPopManager::onChecksDone);
    }

    public final void addItems(@NotNull List<? extends CheckItem> items) {
        if (UserInfoSPCache.isReviewAccount()) {
            return;
        }
        if (activity == null) {
            return;
        }
        getCheckItems().addAll(items);
        runChecks();
    }

    @NotNull
    public final ArrayList<CheckItem> getCheckItems() {
        // the version check is always the first item
        if (checkItems == null) {
            ArrayList<CheckItem> items = new ArrayList<>();
            items.add(new CheckVersionItem(activity));
            checkItems = items;
        }

        return checkItems;
    }

    public final void insertItem(int pos, @NotNull CheckItem item) {
        if (UserInfoSPCache.isReviewAccount()) {
            return;
        }
        ArrayList<CheckItem> items = getCheckItems();
        // Only the upper end is clamped: with 2 items, pos 5 inserts at index 2 (the end), so pos
        // must not be negative.
        pos = Math.min(pos, items.size());
        items.add(pos, item);
    }
}
