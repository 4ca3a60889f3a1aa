package com.allalix.hfs.action;

import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.feed.HomeConfigsTask;
import com.allalix.yxrequest.action.ActionReq;

import io.reactivex.schedulers.Schedulers;

/**
 * Reports the action points of the register and one-tap login flows to the action endpoint; the
 * subscription is handed to the view.
 */
public class ActionPointHelper {

    private static final String SOURCE_REGISTER = "register";

    private final BaseView view;

    public ActionPointHelper(BaseView view) {
        this.view = view;
    }

    /**
     * Sends one register action point; a failed report is dropped.
     */
    public void reportRegister(String name) {
        view.addDisposable(new HomeConfigsTask()
                .submitAction(new ActionReq(SOURCE_REGISTER, name))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, error -> {
                }));
    }
}
