package com.allalix.base;

import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A base view contains all the basic view-layer APIs.
 */
public interface YxBaseView<P> extends CommonView {
    void setPresenter(P presenter);

    P getPresenter();

    /** The scheduler that view updates run on. */
    default Scheduler uiScheduler() {
        return getScheduler();
    }

    /** Where subscriptions made for this view are kept, to be cleared with it. */
    default CompositeDisposable compositeDisposable() {
        return getDisposables();
    }

    final class DefaultImpls {
        /**
         * Keeps CommonView's default setImage, which leaves the image view unchanged.
         */
        public static <P> void setImage(YxBaseView<P> $this, @NotNull ImageView imageView) {
            CommonView.DefaultImpls.setImage($this, imageView);
        }
    }
}
