/*
 * Registered with ARouter under "/Hfs/fudaoApi", it fulfils FudaoLoginApi by passing login checks
 * to FudaoUserApi and the debug switch to FudaoModule's environment setting. init needs no setup.
 */
package com.allalix.hfs4p.fudao;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.fudao.hfs4p.FudaoModule;
import com.allalix.fudao.hfs4p.FudaoUserApi;
import com.allalix.hfs.api.FudaoLoginApi;

import io.reactivex.Flowable;

@Route(path = "/Hfs/fudaoApi")
public class FudaoLoginApiImpl implements FudaoLoginApi {
    @Override
    public Flowable<Boolean> checkLogin(String fdToken) {
        return FudaoUserApi.INSTANCE.login(fdToken);
    }

    @Override
    public void setLoginDebug(boolean enable) {
        FudaoModule.INSTANCE.setEnvironment(enable);
    }

    @Override
    public void init(Context context) {

    }

}
