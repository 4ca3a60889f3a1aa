package com.allalix.base;

import org.jetbrains.annotations.NotNull;

/**
 * A default view contains 3 kinds of UI state for a screen: "loading", "empty" and "error".
 */
public interface DefaultView {
    void showLoading();

    void showError();

    @NotNull
    DefaultViewDelegate getDelegate();

    void showEmpty();

    /**
     * Each state is forwarded to getDelegate(), which must already return a delegate when these
     * run.
     */
    final class DefaultImpls {
        public static void showLoading(DefaultView $this) {
            $this.getDelegate().showLoading();
        }

        public static void showError(DefaultView $this) {
            $this.getDelegate().showError();
        }

        public static void showEmpty(DefaultView $this) {
            $this.getDelegate().showEmpty();
        }
    }
}
