/*
 * Shows a list of virtual goods with each good's member free-gift totals and remaining counts.
 * Loading runs in two steps through GiveWishPresenter. onResume asks for tickets, showTickets
 * stores them in the tickets field and then asks for free gifts, and showFreeGifts joins the two
 * maps into GiftBean rows for GiftListAdapter. Because free gifts are only requested from
 * showTickets, the tickets map is already set when showFreeGifts reads it.
 */
package com.allalix.hfs.credit.give.view;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.R2;
import com.allalix.hfs.credit.give.contract.GiveView;
import com.allalix.hfs.credit.give.presenter.GiveWishPresenter;
import com.allalix.hfs.credit.give.entity.GiftBean;
import com.allalix.hfs.credit.give.view.adapter.GiftListAdapter;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.mails.entity.MemberFreeGifts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftListActivity extends BaseActivity  implements GiveView.GiftView{

    @BindView(R2.id.giftsListRv)
    RecyclerView mGiftsListRv;

    private GiveWishPresenter presenter;
    /**
     * Written by showTickets and read by showFreeGifts, so the two callbacks share this map.
     */
    private Map<VirtualGoodCode, CreditTickets> tickets;
    GiftListAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so counts changed on another screen show up when the user comes
        // back.
        presenter.loadCreditTickets();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        ButterKnife.bind(this);
        presenter = new GiveWishPresenter();
        presenter.attachView(this);


        adapter = new GiftListAdapter(this);
        mGiftsListRv.setLayoutManager(new LinearLayoutManager(this));
        mGiftsListRv.setAdapter(adapter);
    }


    @Override
    public void showFreeGifts(Map<VirtualGoodCode, MemberFreeGifts> giftsListMap) {
        List<GiftBean> beanList = new ArrayList<>();
        // Builds one row per ticket, not per free gift, so a ticket with no free-gift entry still
        // gets a row with count and left unset.
        for (Map.Entry<VirtualGoodCode, CreditTickets> vcodeTicketsEntry : this.tickets.entrySet()) {
            // A good with both costs equal to -1 has no price in either currency and is left out
            // of the list.
            if (vcodeTicketsEntry.getValue().getPointCost() == -1 && vcodeTicketsEntry.getValue().getStudyCoinCostFloat() == -1) {
                continue;
            }
            GiftBean giftBean = new GiftBean();
            giftBean.setCode(vcodeTicketsEntry.getKey().getCode());
            giftBean.setName(vcodeTicketsEntry.getValue().getName());
            // Matches entries by numeric code and not by map key identity. If several entries
            // match, the last one wins.
            for (Map.Entry<VirtualGoodCode, MemberFreeGifts> vcodeGiftsEntry : giftsListMap.entrySet()) {
                if (vcodeTicketsEntry.getKey().getCode() == vcodeGiftsEntry.getKey().getCode()) {
                    giftBean.setCount(vcodeGiftsEntry.getValue().getTotal());
                    giftBean.setLeft(vcodeGiftsEntry.getValue().getLeft());
                }
            }
            // Uses the first picture as the icon. A ticket with an empty picture list gets no
            // icon.
            if (vcodeTicketsEntry.getValue().getPictures().size() > 0) {
                giftBean.setIcon(vcodeTicketsEntry.getValue().getPictures().get(0));
            }
            beanList.add(giftBean);
        }
        adapter.setData(beanList);
    }

    @Override
    public void showTickets(Map<VirtualGoodCode, CreditTickets> tickets) {
        this.tickets = tickets;
        // Starts the second load only after tickets are stored. This keeps the order that
        // showFreeGifts depends on.
        presenter.loadFreeGifts();
    }
}
