/*
 * Creates the mail service and wraps its inbox-list and gift-claim requests with the shared
 * YxSchedulers transformer, leaving subscription to the caller.
 */
package com.allalix.user.noticecenter.system;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.mails.MailService;
import com.allalix.yxrequest.mails.entity.InBoxList;

import io.reactivex.Flowable;

public class SystemMailTask {

    public MailService mailService = ServiceCreator.create(MailService.class);

    public Flowable<YxHttpResult<InBoxList>> fetchMails(int offset, int count) {
        // The first two arguments are fixed at 2 and -1; only the offset and count change from
        // page to page.
        return mailService.getInBoxList(2, -1, offset, count)
                .compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult> receiveGift(String inBoxId) {
        return mailService.receiveMailGifts(inBoxId).compose(YxSchedulers.applySchedulers());
    }
}
