/*
 * Lets a paging screen drive its list through one BaseQuickAdapter. Each DefaultImpls helper
 * fetches the adapter from getAdapter at call time and forwards a single call to it. In a page
 * cycle, addData2 appends items, followed by loadMoreComplete2, by loadMoreEnd2 when no pages
 * remain, or by loadMoreFail2 on error. setNewData2 replaces the whole list.
 */
package com.allalix.base;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface LoadMoreAble<Entity> {
    @NotNull
    BaseQuickAdapter<Entity, ?> getAdapter();

    void setAdapter(@NotNull BaseQuickAdapter<Entity, ?> adapter);

    void addData2(@NotNull List<? extends Entity> entities);

    void setNewData2(@NotNull List<? extends Entity> entities);

    void setEnableLoadMore2(boolean enable);

    void disableLoadMoreIfNotFullPage2();

    void loadMoreFail2();

    void loadMoreComplete2();

    void loadMoreEnd2();

    final class DefaultImpls {
        public static <Entity> void addData2(LoadMoreAble<Entity> $this, @NotNull List<? extends Entity> entities) {
            BaseQuickAdapter<Entity, ?> adapter = $this.getAdapter();
            // The cast changes only the static type that addData receives.
            adapter.addData((Collection<? extends Entity>) entities);
        }

        public static <Entity> void setNewData2(LoadMoreAble<Entity> $this, @NotNull List<? extends Entity> entities) {
            BaseQuickAdapter<Entity, ?> adapter = $this.getAdapter();
            // Unchecked cast. The list goes to the adapter's setNewData, so an ItemAdapter used
            // here also preselects position 0 through its override.
            adapter.setNewData((List<Entity>) entities);
        }

        public static <Entity> void setEnableLoadMore2(LoadMoreAble<Entity> $this, boolean enable) {
            BaseQuickAdapter<Entity, ?> adapter = $this.getAdapter();
            adapter.setEnableLoadMore(enable);
        }

        public static <Entity> void disableLoadMoreIfNotFullPage2(LoadMoreAble<Entity> $this) {
            BaseQuickAdapter<Entity, ?> adapter = $this.getAdapter();
            adapter.disableLoadMoreIfNotFullPage();
        }

        public static <Entity> void loadMoreFail2(LoadMoreAble<Entity> $this) {
            BaseQuickAdapter<Entity, ?> adapter = $this.getAdapter();
            adapter.loadMoreFail();
        }

        public static <Entity> void loadMoreComplete2(LoadMoreAble<Entity> $this) {
            BaseQuickAdapter<Entity, ?> adapter = $this.getAdapter();
            adapter.loadMoreComplete();
        }

        public static <Entity> void loadMoreEnd2(LoadMoreAble<Entity> $this) {
            BaseQuickAdapter<Entity, ?> adapter = $this.getAdapter();
            adapter.loadMoreEnd();
        }
    }
}
