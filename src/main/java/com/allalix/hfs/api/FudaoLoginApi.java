/*
 * ARouter service contract that reports login state for a scene as a stream and switches login
 * debug mode.
 */
package com.allalix.hfs.api;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.Flowable;

public interface FudaoLoginApi extends IProvider {

    /**
     * 校验是否登录
     */
    Flowable<Boolean> checkLogin(String scene);

    /**
     * 设置登录测试用环境
     */
    void setLoginDebug(boolean isDebug);
}
