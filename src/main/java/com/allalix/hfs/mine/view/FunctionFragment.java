/*
 * Shows the user's remaining function tickets. onCreateView asks a CouponPresenter to load credit
 * tickets, and the presenter calls back showCreditTickets with a map keyed by VirtualGoodCode.
 * That map is filtered to a fixed list of function codes in a fixed order, and tickets with an
 * owning count of 0 are dropped. The rest go to FunctionAdapter. The inflated view is cached in
 * rootView, so a later onCreateView skips binding and loading.
 */
package com.allalix.hfs.mine.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.mine.contract.FunctionContract;
import com.allalix.hfs.mine.presenter.CouponPresenter;
import com.allalix.hfs.mine.ui.adapter.FunctionAdapter;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.enums.VirtualGoodCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FunctionFragment extends BaseFragment implements FunctionContract.TicketsView, ScrollableHelper.ScrollLayoutListener {
    private View rootView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_function_empty)
    LinearLayout mEmptyLl;
    private FunctionAdapter adapter;
    private FunctionContract.TicketsPresenter presenter;
    List<VirtualGoodCode> functionCodes;
    List<CreditTickets> creditTickets;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_funciton, container, false);
            ButterKnife.bind(this, rootView);
            adapter = new FunctionAdapter(getActivity());
            // mEmptyLl is handed to the adapter as its empty view before any data is set.
            adapter.setEmptyView(mEmptyLl);
            presenter = new CouponPresenter(this);
            presenter.loadCreditTickets();
        }

        return rootView;
    }

    /**
     * Returns the list for ScrollableHelper's scroll handling.
     */
    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }

    @Override
    public void showCreditTickets(Map<VirtualGoodCode, CreditTickets> map) {
        // A null or empty map changes nothing: no layout manager or adapter is set.
        if (map != null && map.size() > 0) {
            functionCodes = new ArrayList<>();
            creditTickets = new ArrayList<>();
            addFunctionCodes();
            // The result follows the order of addFunctionCodes, not the map's order, and codes
            // missing from the map are skipped. For example, a map holding FUNCTION_CROSS and
            // FUNCTION_EXAM_PK yields [EXAM_PK, CROSS].
            for (int i = 0; i < functionCodes.size(); i++) {
                if (map.containsKey(functionCodes.get(i))) {
                    CreditTickets credit = map.get(functionCodes.get(i));
                    creditTickets.add(credit);
                }
            }
            // The j-- after remove re-checks the element that shifted into index j, so consecutive
            // zero counts are all removed. For counts [0,0,3], index 0 next holds the second 0,
            // which is removed too, leaving [3].
            for (int j = 0; j < creditTickets.size(); j++) {
                if (creditTickets.get(j).getOwningCount() == 0) {
                    creditTickets.remove(j);
                    j--;
                }
            }
            adapter.setData(creditTickets);
            // The layout manager and adapter are set on every non-empty callback, so a repeated
            // callback replaces the list contents.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(adapter);
        }

    }

    /**
     * Appends to functionCodes, so it must run after the fresh ArrayList is created in
     * showCreditTickets, or the codes would repeat.
     */
    private void addFunctionCodes() {
        functionCodes.add(VirtualGoodCode.FUNCTION_EXAM_ANALYSIS);
        functionCodes.add(VirtualGoodCode.FUNCTION_EXAM_GOSSIP);
        functionCodes.add(VirtualGoodCode.FUNCTION_EXAM_PK);
        functionCodes.add(VirtualGoodCode.FUNCTION_XUEBA_ANSWER);
        functionCodes.add(VirtualGoodCode.FUNCTION_CROSS);
        functionCodes.add(VirtualGoodCode.FUNCTION_SIMULATION);
        functionCodes.add(VirtualGoodCode.FUNCTION_SPECIFIC_PRACTICE);
        functionCodes.add(VirtualGoodCode.FUNCTION_KNOWLEDGE_PRACTICE);
        functionCodes.add(VirtualGoodCode.FUNCTION_SYNC_PRACTICE);
        functionCodes.add(VirtualGoodCode.FUNCTION_CUOTIBEN_UNLOCK);
        functionCodes.add(VirtualGoodCode.FUNCTION_KNOWLEDGE_LIB_ANSWER);
        functionCodes.add(VirtualGoodCode.FUNCTION_KNOWLEDGE_LIB_DOWNLOAD);
        functionCodes.add(VirtualGoodCode.FUNCTION_EXAM_LIANKAO);
        functionCodes.add(VirtualGoodCode.FUNCTION_PAPER_STATISTICS_ANALYSIS);
    }
}
