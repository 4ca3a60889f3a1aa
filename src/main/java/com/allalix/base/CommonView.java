/*
 * Contract a screen implements so that shared code can show toasts, messages, errors and progress,
 * and reach its disposables, scheduler and context. The defaults reduce short forms to full ones:
 * showProgress() passes an empty message, and hideLoading calls hideProgress. DefaultImpls holds
 * static forms of these calls that take their defaults from a bit mask.
 */
package com.allalix.base;

import android.content.Context;
import android.widget.ImageView;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;

import org.jetbrains.annotations.NotNull;

import unnamed.Errors;

/**
 * A common view contains all the basic view-layer APIs.
 */
public interface CommonView {
    @NotNull
    CompositeDisposable getDisposables();

    @NotNull
    Scheduler getScheduler();

    default void image(@NotNull ImageView imageView) {
        DefaultImpls.setImage(this, imageView);
    }

    void showErrorRes(int resId);

    void showMessageRes(int resId);

    void showToast(@NotNull String message);

    void showProgress(@NotNull String message);

    default void showProgress() {
        showProgress("");
    }

    void showProgressWithCancel(@NotNull String message, boolean cancel);

    void hideProgress();

    default void hideLoading() {
        hideProgress();
    }

    @NotNull
    Context getContext2();

    final class DefaultImpls {
        /**
         * Bit 1 of $mask replaces message with an empty one. Any non-null $handler goes to
         * Errors.unsupportedOperation instead of reaching the view.
         */
        public static void showProgress(CommonView $this, String message, int $mask, Object $handler) {
            if ($handler == null) {
                if (($mask & 1) != 0) {
                    message = "";
                }
                $this.showProgress(message);
                return;
            }

            Errors.unsupportedOperation(
                    "Super calls with default arguments not supported in this target, function: showProgress");
        }

        /**
         * Example: mask 3 ignores both arguments and calls showProgressWithCancel with an empty
         * message and cancel true; mask 2 keeps the message and forces cancel to true.
         */
        public static void showProgressWithCancel(CommonView $this, String message, boolean cancel, int $mask, Object $handler) {
            if ($handler == null) {
                if (($mask & 1) != 0) {
                    message = "";
                }
                if (($mask & 2) != 0) {
                    cancel = true;
                }
                $this.showProgressWithCancel(message, cancel);
                return;
            }

            Errors.unsupportedOperation(
                    "Super calls with default arguments not supported in this target, function: showProgress");
        }

        /**
         * The body is empty, so the image default on CommonView leaves the ImageView unchanged.
         */
        public static void setImage(CommonView $this, @NotNull ImageView imageView) {
        }
    }
}
