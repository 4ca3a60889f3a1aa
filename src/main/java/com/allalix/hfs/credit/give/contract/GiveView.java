package com.allalix.hfs.credit.give.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.mails.entity.ContactInfo;
import com.allalix.yxrequest.mails.entity.MailTemplateInfo;
import com.allalix.yxrequest.mails.entity.MemberFreeGifts;

import java.util.List;
import java.util.Map;

/**
 * The screens of giving a gift to a classmate or wishing for one, that GiveWishPresenter serves.
 */
public interface GiveView {

    interface FreeGiftsView extends BaseView {
        /**
         * The member's free gifts left this week, by kind.
         */
        void showFreeGifts(Map<VirtualGoodCode, MemberFreeGifts> giftsListMap);
    }

    /**
     * The gifts that can be given.
     */
    interface GiftView extends FreeGiftsView {
        void showTickets(Map<VirtualGoodCode, CreditTickets> tickets);
    }

    /**
     * The classmates to give to, and what the gift costs.
     */
    interface SelectStudentView extends BaseView {
        void showStudents(List<ContactInfo> studentInfos);

        void showGoodCost(Map<VirtualGoodCode, CreditTickets> goodCodeMap);
    }

    /**
     * Giving (or wishing for) one gift to one classmate with a message.
     */
    interface GiveWishView extends FreeGiftsView {
        void showGoodInfo(Map<VirtualGoodCode, CreditTickets> creditTicketsMap);

        void showTemplates(MailTemplateInfo mailTemplateInfos);

        /**
         * A gift was sent (its mail's id).
         */
        void onSendSuccess(String mailId);

        /**
         * A wish was sent.
         */
        void showSuccessDialog();
    }
}
