/*
 * Declares the contract for spending points or study coin on credit tickets and for using those
 * tickets. The presenter loads balances, free chances and ticket info, performs exchanges and
 * uses, and the view shows each outcome.
 */
package com.allalix.user.exchange.presenter;

import androidx.annotation.Nullable;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.config.entity.FreeChance;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.enums.VirtualGoodCode;

import java.io.Serializable;

public interface CreditConsumeContract {

    interface View extends BaseView {
        void showCurrency(int studentInt, float studyCoinBalance);

        void showFreeChance(@Nullable FreeChance data);

        void showNotEnoughStudyCoin();

        void showUseResult(YxHttpResult result);

        void onExchangeSuccess();

        void showNotEnoughPoints();

        void showTicket(CreditTickets ticket);
    }

    interface Presenter {

        void loadCurrency();

        void loadFreeChance(VirtualGoodCode code);

        void exchangeWithPoints(CreditTickets tickets);

        void exchangeWithStudyCoin(CreditTickets creditTickets);

        /**
         * Answers from the good code alone, without a request.
         */
        boolean supportsFunction(VirtualGoodCode goodCode);

        void loadTicketInfo(VirtualGoodCode goodCode);

        /**
         * The second argument is the request object for the ticket's function, and its runtime
         * type helps select the call.
         */
        void useTicket(VirtualGoodCode goodCode, Serializable serializableExtra);
    }

}
