package com.allalix.hfs.base;

import com.allalix.networkmodule.rx.RxManager;

import io.reactivex.disposables.Disposable;

/**
 * Base of the hfs presenters. Subscriptions go into the view's RxManager, which the view clears when it is
 * destroyed.
 */
public class BasePresenter {

    public final RxManager rxManager;

    public BasePresenter(RxManager rxManager) {
        this.rxManager = rxManager;
    }

    public void addDisposable(Disposable disposable) {
        rxManager.addDisposable(disposable);
    }

    public void addSubscription(Disposable disposable) {
        addDisposable(disposable);
    }
}
