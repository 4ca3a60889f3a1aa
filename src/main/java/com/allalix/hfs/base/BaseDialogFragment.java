/*
 * Base dialog fragment giving subclasses the BaseView subscription handling: disposables passed to
 * addDisposable are collected in its own RxManager, which getRxManager exposes.
 */
package com.allalix.hfs.base;

import com.allalix.base.YxBaseDialogFragment;
import com.allalix.networkmodule.rx.RxManager;

import io.reactivex.disposables.Disposable;

/**
 * 未封包的BaseDialogFragment。
 */
public class BaseDialogFragment extends YxBaseDialogFragment implements BaseView {

    public RxManager rxManager = new RxManager();

    @Override
    public RxManager getRxManager() {
        return rxManager;
    }

    @Override
    public void addDisposable(Disposable d) {
        rxManager.addDisposable(d);
    }
}
