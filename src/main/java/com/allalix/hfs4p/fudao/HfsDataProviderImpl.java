/*
 * Registered with ARouter under "/Hfs/DataProvider", it supplies the fudao token, which it fetches
 * through UserTask.
 */
package com.allalix.hfs4p.fudao;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.fudao.hfs4p.HfsDataProvider;
import com.allalix.user.UserTask;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

@Route(path = "/Hfs/DataProvider")
public class HfsDataProviderImpl implements HfsDataProvider {
    private UserTask userTask;
    @Override
    public void init(Context context) {
        // init must run before getToken, because userTask is only created here.
        userTask = new UserTask();
    }

    @NotNull
    @Override
    public Flowable<String> getToken() {
        // A failed result emits an empty string rather than an error.
        return userTask.getFdToken().map(yxHttpResult -> {
            if (yxHttpResult.isSuccess()) {
                return yxHttpResult.getData().getFdToken();
            } else {
                return "";
            }
        });
    }

}
