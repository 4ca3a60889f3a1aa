/*
 * Builds and sends a reply mail for a wish: giveGift copies each wished gift into a send request
 * tied to the wish's id and returns the sent mail's id. The other methods forward context,
 * progress and disposables to the GiftListView given at construction.
 */
package com.allalix.hfs.credit.mail.gift.mvp.wish;

import android.content.Context;

import com.allalix.hfs.credit.give.presenter.GiveWishPresenter;
import com.allalix.hfs.credit.mail.gift.base.contract.GiftListView;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.mails.MailService;
import com.allalix.yxrequest.mails.entity.BoxInfo;
import com.allalix.yxrequest.mails.entity.Gift;
import com.allalix.yxrequest.mails.request.SendMailReq;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

/**
 * Grants a classmate's wish: sends the wished gifts back as a gift mail that answers the wish.
 */
public class WishGiftPresenter {

    public final GiftListView view;
    /**
     * Each presenter creates its own MailService through ServiceCreator.
     */
    public MailService mailService = ServiceCreator.create(MailService.class);

    public WishGiftPresenter(GiftListView view) {
        this.view = view;
    }

    public Context getContext() {
        return view.getContext();
    }

    public void addDisposable(Disposable disposable) {
        view.addDisposable(disposable);
    }

    public void showProgress() {
        view.showProgress();
    }

    public void dismissProgress() {
        view.dismissProgress();
    }

    /**
     * The id of the gift mail sent for the wish.
     */
    public Flowable<String> giveGift(BoxInfo wish) {
        SendMailReq req = new SendMailReq();
        req.setTemplateType(GiveWishPresenter.TEMPLATE_GIVE);
        // Ties the reply to the wish it answers.
        req.setReceiptFor(wish.getId());
        List<SendMailReq.Gift> gifts = new ArrayList<>();
        // A wish without a gift list still sends a request, with an empty gift list.
        if (wish.getGifts() != null) {
            for (Gift wished : wish.getGifts()) {
                SendMailReq.Gift gift = new SendMailReq.Gift();
                // A missing good code becomes 0 and a missing quantity 1; a quantity of "3"
                // becomes 3, and one that is not a decimal integer throws NumberFormatException
                // before anything is sent.
                gift.setVirtualGoodCode(wished.getVirtualGoodCode() == null ? 0 : wished.getVirtualGoodCode().getCode());
                gift.setQuantity(wished.getQuantity() == null ? 1 : Integer.parseInt(wished.getQuantity()));
                gifts.add(gift);
            }
        }
        req.setGifts(gifts);
        return mailService.sendMail(req)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .map(result -> result.getData() == null || result.getData().getMailId() == null ? "" : result.getData().getMailId());
    }
}
