/*
 * Builds the network requests the splash flow needs, using service proxies created once in the
 * constructor: two external logins, a phone registration tied to a session, and the user snapshot
 * fetch. The two login methods send the same LoginEntity body, with one field set, to different
 * endpoints and apply YxSchedulers. fetchUserSnapshot instead only subscribes on the io scheduler
 * and leaves observing to the caller.
 */
package com.allalix.hfs.start;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.external.ExternalService;
import com.allalix.yxrequest.external.entity.ExternalLoginEntity;
import com.allalix.yxrequest.external.entity.LoginEntity;
import com.allalix.yxrequest.external.entity.RegLoginEntity;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

public class SplashTask {

    public UserCenterService userCenterService;
    public ExternalService externalService;

    public SplashTask() {
        userCenterService = ServiceCreator.create(UserCenterService.class);
        externalService = ServiceCreator.create(ExternalService.class);

    }


    public Flowable<YxHttpResult<ExternalLoginEntity>> loginByParam(String param) {
        LoginEntity loginEntity = new LoginEntity();
        loginEntity.setParam(param);

        return externalService.loginExternal(loginEntity)
                .compose(YxSchedulers.applySchedulers());
    }

    /**
     * Combines a session string with a phone number and a captcha code; vcode fills the captcha
     * field.
     */
    public Flowable<YxHttpResult<ExternalLoginEntity>> registerByPhone(String session, String phone, String vcode) {
        RegLoginEntity req = new RegLoginEntity();
        req.setSession(session);
        req.setPhone(phone);
        req.setCaptcha(vcode);

        return externalService.registerExternalLogin(req)
                .compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<ExternalLoginEntity>> loginByTicket(String ticket) {
        LoginEntity loginEntity = new LoginEntity();
        loginEntity.setParam(ticket);

        return externalService.loginExternalV2(loginEntity)
                .compose(YxSchedulers.applySchedulers());
    }

    /**
     * The device type is sent as its decimal string, so 2 becomes "2". A successful result with
     * data is saved to preferences as a side effect. The result is passed on unchanged either way,
     * so callers still see failures.
     */
    public Flowable<YxHttpResult<UserSnapshot>> fetchUserSnapshot(int deviceType) {
        return userCenterService.getUserSnapshot(String.valueOf(deviceType))
                .subscribeOn(Schedulers.io())
                .map(r -> {
                    if (r.isSuccess()) {
                        UserSnapshot userSnapshot = r.getData();
                        if (userSnapshot != null) {
                            HfsCommonPref.saveUserSnapshot(userSnapshot);
                        }
                    }
                    return r;
                });
    }
}
