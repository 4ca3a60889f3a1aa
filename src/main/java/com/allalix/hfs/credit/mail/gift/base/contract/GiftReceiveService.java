package com.allalix.hfs.credit.mail.gift.base.contract;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.mails.MailService;
import com.allalix.yxrequest.mails.entity.BoxInfo;
import com.allalix.yxrequest.mails.entity.InBoxList;
import com.allalix.yxrequest.mails.entity.OutBoxList;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

/**
 * The gift centre's mails: received gifts and wish requests (the personal in-box by template), the gifts given (the
 * out-box), receiving a gift and ignoring a wish. Answers come on the main thread.
 */
public class GiftReceiveService {

    /**
     * The personal mail box (the system mails are box 2) and the wish (2) and gift (3) templates.
     */
    public static final int BOX_PERSONAL = 1;
    public static final int TEMPLATE_WISH = 2;
    public static final int TEMPLATE_GIFT = 3;

    public MailService mailService = ServiceCreator.create(MailService.class);

    public Flowable<List<BoxInfo>> loadInBox(int templateType, int start, int limit) {
        return mailService.getInBoxList(BOX_PERSONAL, templateType, start, limit)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .map(result -> result.getData() == null || result.getData().getInBox() == null
                        ? new ArrayList<BoxInfo>() : result.getData().getInBox());
    }

    public Flowable<List<BoxInfo>> loadOutBox(int templateType, int start, int limit) {
        return mailService.getOutBoxList(BOX_PERSONAL, templateType, start, limit)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .map(result -> result.getData() == null || result.getData().getOutBox() == null
                        ? new ArrayList<BoxInfo>() : result.getData().getOutBox());
    }

    /**
     * True once the gifts of the mail are the user's.
     */
    public Flowable<Boolean> receiveGift(String mailId) {
        return mailService.receiveMailGifts(mailId)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .map(YxHttpResult::isSuccess);
    }

    /**
     * Ignoring a wish removes its mail from the in-box.
     */
    public Flowable<Boolean> ignoreWish(String mailId) {
        return mailService.deleteInBoxMail(mailId)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .map(YxHttpResult::isSuccess);
    }
}
