package com.allalix.hfs.credit.mail.gift.base.contract;

import android.content.Context;

import com.allalix.hfs.base.BaseView;

/**
 * A gift centre tab: its rows' actions show and hide its loading and hand it their requests.
 */
public interface GiftListView extends BaseView {

    Context getContext();

    void hideLoading();
}
