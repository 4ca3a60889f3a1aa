/*
 * Gathers RxJava subscriptions in one CompositeDisposable so they can be disposed of together.
 */
package com.allalix.networkmodule.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxManager {
    public CompositeDisposable disposables = new CompositeDisposable();


    public void addDisposable(Disposable subscription) {
        disposables.add(subscription);
    }

    /**
     * 清理所有的订阅
     */
    public void clearDisposables() {
        // clear disposes of the held subscriptions but keeps the container usable, so later
        // addDisposable calls still work.
        if (!disposables.isDisposed()) {
            disposables.clear();
        }
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }
}
