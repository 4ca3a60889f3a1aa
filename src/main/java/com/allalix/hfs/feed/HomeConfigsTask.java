/*
 * Wraps the home configuration and action services, each created through ServiceCreator when a
 * task is constructed, and returns their request Flowables without subscribing. The two action
 * submitters set the device field and the value from CommonUtils.getDeviceUuid on the request
 * before posting, while the key and degrade submitters send their argument as given.
 */
package com.allalix.hfs.feed;

import com.allalix.hfs.HfsApp;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.action.ActionKeyReq;
import com.allalix.yxrequest.action.ActionReq;
import com.allalix.yxrequest.action.ActionService;
import com.allalix.yxrequest.action.ActionUnpayDegrade;
import com.allalix.yxrequest.action.XdActionService;
import com.allalix.yxrequest.home.HomeConfigs;
import com.allalix.yxrequest.home.HomeConfigsService;

import io.reactivex.Flowable;

public class HomeConfigsTask {
    public HomeConfigsService homeConfigsService;

    public ActionService actionService;

    public XdActionService xdActionService;

    public HomeConfigsTask() {
        homeConfigsService = ServiceCreator.create(HomeConfigsService.class);
        actionService = ServiceCreator.create(ActionService.class);
        xdActionService = ServiceCreator.create(XdActionService.class);
    }

    public Flowable<YxHttpResult<HomeConfigs>> fetchHomeConfigs() {
        return homeConfigsService.getHomeConfigs();
    }

    public Flowable<YxHttpResult<Object>> submitAction(ActionReq req) {
        // Mutates the caller's request, so the same object carries these fields after the call.
        req.setDevice("1");
        req.setUuid(CommonUtils.getDeviceUuid(HfsApp.getInstance().getApplicationContext()));
        return actionService.postAction(req);
    }

    public Flowable<YxHttpResult<Object>> submitActionKey(ActionKeyReq req) {
        return actionService.postKey(req);
    }

    public Flowable<YxHttpResult<Object>> submitUnpayDegrade(ActionUnpayDegrade unpayDegrade) {
        return actionService.postUnpayDegrade(unpayDegrade);
    }

    public Flowable<YxHttpResult<Object>> submitXdAction(ActionReq req) {
        // Same stamping as submitAction, but posted to the other action service.
        req.setDevice("1");
        req.setUuid(CommonUtils.getDeviceUuid(HfsApp.getInstance().getApplicationContext()));
        return xdActionService.postXdAction(req);
    }
}
