package com.allalix.hfs.base;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.StringRes;

import com.allalix.base.CommonView;
import com.allalix.networkmodule.rx.RxManager;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

/**
 * View side of the hfs MVP screens (BaseActivity, BaseFragment, BaseDialogFragment). Presenters add their
 * subscriptions to the view's RxManager, so they end with the screen.
 */
public interface BaseView extends CommonView {

    RxManager getRxManager();

    void addDisposable(Disposable disposable);

    Context getContext();

    default Context getViewContext() {
        return getContext2();
    }

    default void showLoading() {
        showLoadingMessage("");
    }

    default void showLoadingMessage(String message) {
        showLoadingDialog(message, true);
    }

    default void showLoadingDialog(String message, boolean isCancelable) {
        showProgressWithCancel(message, isCancelable);
    }

    /**
     * The loading of screens that show it before a request of their own; the same dialog as showLoading.
     */
    default void showLoading2() {
        showLoading();
    }

    default void dismissLoading() {
        hideProgress();
    }

    default void dismissProgress() {
        hideProgress();
    }

    @Override
    void showMessageRes(@StringRes int resId);

    default void loadingImage(@NotNull ImageView imageView) {
        DefaultImpls.loadingImage(this, imageView);
    }

    final class DefaultImpls {
        /**
         * The loading image of a view is the one its CommonView sets up.
         */
        public static void loadingImage(@NotNull BaseView view, @NotNull ImageView imageView) {
            view.image(imageView);
        }
    }
}
