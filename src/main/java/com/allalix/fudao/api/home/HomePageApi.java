/*
 * Declares an ARouter-provided service that reports a home page tab index.
 */
package com.allalix.fudao.api.home;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface HomePageApi extends IProvider {
    int getTabIndex();
}
