/*
 * Pairs the system mail screen with its presenter. Pages are loaded by offset and handed back to
 * the view with that offset, while gift claims return a stream for the caller to subscribe to.
 */
package com.allalix.user.noticecenter.system;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.mails.entity.BoxInfo;
import com.allalix.yxrequest.mails.entity.Gift;

import io.reactivex.Flowable;

import java.util.List;

public interface SystemMailContract {

    interface View extends BaseView {
        void showMails(int offset, List<BoxInfo> boxInfos);

        void showReceivedGifts(List<Gift> gifts);
    }

    interface Presenter {
        void loadMails(int offset, int limit);

        Flowable<Boolean> receiveGift(String inBoxId);
    }
}
