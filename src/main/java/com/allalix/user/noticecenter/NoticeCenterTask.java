/*
 * Builds the RxJava sources for the notice center: inbox queries that reduce a one-item page to
 * the time of its first entry, the school messages' unread count, and a fixed instant-message
 * count. The four mail methods differ only in the first two arguments to getInBoxList. Each
 * applies YxSchedulers.switchToIo before its map and observes on the Android main thread, and each
 * returns 0 when the result has no data or an empty inbox list.
 */
package com.allalix.user.noticecenter;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.mails.MailService;
import com.allalix.yxrequest.mails.entity.BoxInfo;
import com.allalix.yxrequest.messages.MessageService;
import com.allalix.yxrequest.messages.entity.MessageReadCount;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class NoticeCenterTask {

    /**
     * Both services are created once per task instance, when the fields are initialised.
     */
    public MessageService messageService = ServiceCreator.create(MessageService.class);

    public MailService mailService = ServiceCreator.create(MailService.class);

    public Flowable<Long> getSystemMailTime() {
        // All four mail queries share the trailing arguments 0 and 1; only the first entry of the
        // returned list is read, so the list order decides which time is reported.
        return mailService.getInBoxList(1, 3, 0, 1)
                .compose(YxSchedulers.switchToIo())
                .map(result -> {
                    // haveData guards the page and ListUtils.isEmpty guards the list, so a missing
                    // page and an empty list both map to 0L.
                    if (result.haveData()) {
                        List<BoxInfo> messages = result.getData().getInBox();
                        if (!ListUtils.isEmpty(messages)) {
                            return messages.get(0).getTime();
                        }
                    }
                    return 0L;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<Long> getSchoolMailTime() {
        return mailService.getInBoxList(1, 2, 0, 1).compose(YxSchedulers.switchToIo()).map(result -> {
            if (result.haveData()) {
                List<BoxInfo> messages = result.getData().getInBox();
                if (!ListUtils.isEmpty(messages)) {
                    return messages.get(0).getTime();
                }
            }
            return 0L;
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<Long> getLatestMailTime() {
        return mailService.getInBoxList(-1, -1, 0, 1).compose(YxSchedulers.switchToIo()).map(result -> {
            if (result.haveData()) {
                List<BoxInfo> messages = result.getData().getInBox();
                if (!ListUtils.isEmpty(messages)) {
                    return messages.get(0).getTime();
                }
            }
            return 0L;
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 通知红点，固定发出 0
     */
    public Flowable<Integer> getImUnreadCount() {
        // Emits exactly one 0 and then completes, so the BUFFER strategy never has more than one
        // item to hold.
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(0);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<MessageReadCount>> getSchoolMsgReadCount() {
        return messageService.getNotReadCount().compose(YxSchedulers.ioToMain());
    }

    public Flowable<Long> getMessageMailTime() {
        // Same mapping as the other mail queries; this is the one the presenter uses for the mail
        // badge.
        return mailService.getInBoxList(2, -1, 0, 1).compose(YxSchedulers.switchToIo()).map(result -> {
            if (result.haveData()) {
                List<BoxInfo> messages = result.getData().getInBox();
                if (!ListUtils.isEmpty(messages)) {
                    return messages.get(0).getTime();
                }
            }
            return 0L;
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
