/*
 * Shows the payment-success page, then requests the user tag and, after it, an ad list. A usable
 * tag is saved to StudentInfoSPCache. The ad request for slot 116 runs whether or not the tag was
 * usable. The ad result goes to PaySuccessfullyActivity$1, which may show a banner dialog and
 * close this screen when it is dismissed. A loading indicator covers the whole chain.
 */
package com.allalix.user.recharge.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.ad.AdTask;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.user.R;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.userCenter.UserCenterService;

import io.reactivex.schedulers.Schedulers;

@Route(path = "/user/activity/PaySuccessfullyActivity")
public class PaySuccessfullyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleBar(R.layout.activity_pay_successfully, R.id.title);
        fetchUserTagAndAd(this);
    }

    public final void fetchUserTagAndAd(BaseActivity activity) {
        activity.showLoading2();
        // The subscription is registered with the activity through addDisposable.
        activity.addDisposable(ServiceCreator
                .create(UserCenterService.class)
                .getUserTag()
                .subscribeOn(Schedulers.io())
                .flatMap(userTagYxHttpResult -> {
                    // The tag is saved only when code is 0, data is present and the tag is
                    // non-empty; otherwise the cached tag is left unchanged.
                    if (userTagYxHttpResult.getCode() == 0 && userTagYxHttpResult.getData() !=
                            null && !TextUtils.isEmpty(userTagYxHttpResult.getData().getUserTag())) {
                        StudentInfoSPCache.setUserTag(userTagYxHttpResult
                                .getData().getUserTag());
                    }
                    return new AdTask().loadAds(116);
                })
                .doAfterTerminate(() -> activity.dismissLoading())
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new PaySuccessfullyActivity$1(this, activity)));
    }

}
