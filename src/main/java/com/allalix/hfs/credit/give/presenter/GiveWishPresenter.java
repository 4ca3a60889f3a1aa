/*
 * Serves the gift and wish screens from CreditMallService and MailService. Each load method starts
 * one request (loadData starts two) on an I/O thread, receives the answer on the main thread and
 * passes it to a view callback. The view is a plain BaseView set by attachView and cast in each
 * callback to the GiveView interface that method serves. So attachView must be called first, with
 * a view that implements that interface. Null map and list data become empty collections before
 * they reach the view.
 */
package com.allalix.hfs.credit.give.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.credit.give.contract.GiveView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.RxManager;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.creditmall.CreditMallService;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.mails.MailService;
import com.allalix.yxrequest.mails.entity.ContactInfo;
import com.allalix.yxrequest.mails.entity.MailTemplateInfo;
import com.allalix.yxrequest.mails.entity.MemberFreeGifts;
import com.allalix.yxrequest.mails.entity.SendMailRep;
import com.allalix.yxrequest.mails.request.SendMailReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads what the give and wish screens show (the gifts, their costs, the classmates, the messages, the member's
 * free gifts) and sends the gift or wish mail.
 */
public class GiveWishPresenter extends BasePresenter {

    /**
     * The mail template of a wish (2) and of a gift (3).
     */
    public static final int TEMPLATE_WISH = 2;
    /**
     * sendMail compares the request's template type only against TEMPLATE_WISH. Any other value,
     * TEMPLATE_GIVE included, takes the gift path.
     */
    public static final int TEMPLATE_GIVE = 3;

    public BaseView view;
    /**
     * Only loadData reads this. Set it with setVirtualGoodCode before calling loadData, or the
     * default 0 is sent.
     */
    public int virtualGoodCode;
    public CreditMallService mallService = ServiceCreator.create(CreditMallService.class);
    public MailService mailService = ServiceCreator.create(MailService.class);

    /**
     * A fresh RxManager is made here, because no view is available to supply one as in
     * ClassMatePresenter.
     */
    public GiveWishPresenter() {
        super(new RxManager());
    }

    public void attachView(BaseView view) {
        this.view = view;
    }

    public void setVirtualGoodCode(int virtualGoodCode) {
        this.virtualGoodCode = virtualGoodCode;
    }

    /**
     * Every gift that can be given.
     */
    public void loadCreditTickets() {
        addDisposable(mallService.getAllTickets()
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<Map<VirtualGoodCode, CreditTickets>>>() {
                    // The cast throws ClassCastException if the attached view is not a GiftView. A
                    // null map is replaced by an empty one.
                    @Override
                    public void onValue(YxHttpResult<Map<VirtualGoodCode, CreditTickets>> result) {
                        ((GiveView.GiftView) view).showTickets(orEmpty(result.getData()));
                    }
                }));
    }

    public void loadFreeGifts() {
        addDisposable(mailService.getMemberFreeGifts()
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(false))
                .subscribeWith(new YxSubscriber<YxHttpResult<Map<VirtualGoodCode, MemberFreeGifts>>>() {
                    // FreeGiftsView is extended by both GiftView and GiveWishView, so this load
                    // serves either screen.
                    @Override
                    public void onValue(YxHttpResult<Map<VirtualGoodCode, MemberFreeGifts>> result) {
                        ((GiveView.FreeGiftsView) view).showFreeGifts(orEmpty(result.getData()));
                    }
                }));
    }

    /**
     * The classmates and the cost of the gift set by setVirtualGoodCode.
     */
    public void loadData() {
        addDisposable(mailService.getClassContacts()
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<ContactInfo>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<ContactInfo>> result) {
                        // A null student list becomes a new empty ArrayList, so showStudents never
                        // gets null.
                        List<ContactInfo> students = result.getData();
                        ((GiveView.SelectStudentView) view).showStudents(students == null ? new ArrayList<ContactInfo>() : students);
                    }
                }));
        // This request runs alongside the contacts request, not after it, so the two answers can
        // reach the view in either order.
        addDisposable(mallService.getTicketsByVirtualGoodCode(virtualGoodCode)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<Map<VirtualGoodCode, CreditTickets>>>() {
                    @Override
                    public void onValue(YxHttpResult<Map<VirtualGoodCode, CreditTickets>> result) {
                        ((GiveView.SelectStudentView) view).showGoodCost(orEmpty(result.getData()));
                    }
                }));
    }

    /**
     * This method takes the code as an argument and neither reads nor changes the virtualGoodCode
     * field.
     */
    public void loadGoodInfo(int virtualGoodCode) {
        addDisposable(mallService.getTicketsByVirtualGoodCode(virtualGoodCode)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<Map<VirtualGoodCode, CreditTickets>>>() {
                    @Override
                    public void onValue(YxHttpResult<Map<VirtualGoodCode, CreditTickets>> result) {
                        ((GiveView.GiveWishView) view).showGoodInfo(orEmpty(result.getData()));
                    }
                }));
    }

    public void loadMailTemplates(int templateType) {
        addDisposable(mailService.getTemplateInfo(templateType)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(false))
                .subscribeWith(new YxSubscriber<YxHttpResult<MailTemplateInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<MailTemplateInfo> result) {
                        // Templates are shown only when the data and its getSendWorkCopyWriting
                        // are both non-null. Otherwise the view is not called at all.
                        if (result.getData() != null && result.getData().getSendWorkCopyWriting() != null) {
                            ((GiveView.GiveWishView) view).showTemplates(result.getData());
                        }
                    }
                }));
    }

    /**
     * A gift's mail reports its id; a wish's shows that it was sent.
     */
    public void sendMail(final SendMailReq req) {
        // req is final so the callback can read its template type once the answer arrives.
        addDisposable(mailService.sendMail(req)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<SendMailRep>>() {
                    @Override
                    public void onValue(YxHttpResult<SendMailRep> result) {
                        GiveView.GiveWishView wishView = (GiveView.GiveWishView) view;
                        // For example, a request with template type 2 shows the success dialog.
                        // Type 3 calls onSendSuccess with the mail id, or with null when the
                        // answer has no data.
                        if (req.getTemplateType() == TEMPLATE_WISH) {
                            wishView.showSuccessDialog();
                        } else {
                            wishView.onSendSuccess(result.getData() == null ? null : result.getData().getMailId());
                        }
                    }
                }));
    }

    /**
     * Returns the map itself when it is non-null and a new empty HashMap otherwise, so callers can
     * iterate without a null check.
     */
    private static <K, V> Map<K, V> orEmpty(Map<K, V> map) {
        return map == null ? new HashMap<K, V>() : map;
    }
}
