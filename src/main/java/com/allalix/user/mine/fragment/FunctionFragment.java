/*
 * Lists the credit tickets the user owns for function goods. onCreateView builds the view once,
 * binds the recycler and empty view, creates the adapter and presenter and starts loading. The
 * presenter then calls showCreditTickets with tickets keyed by good code. That method picks the
 * tickets in the fixed order of initGoodCodes, drops those with no owned count, and only then
 * attaches the layout manager and adapter. The recycler is also exposed as the scrollable view for
 * the enclosing scroll layout.
 */
package com.allalix.user.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.mine.contract.PaymentContract;
import com.allalix.hfs.mine.presenter.FunctionPresenter;
import butterknife.internal.Utils;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.user.R;
import com.allalix.user.mine.adapter.FunctionAdapter;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.enums.VirtualGoodCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FunctionFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer, PaymentContract
        .FunctionView {
    public View rootView;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public FunctionAdapter adapter;
    public FunctionPresenter presenter;
    public List<CreditTickets> tickets;
    public List<VirtualGoodCode> goodCodes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_funciton, container, false);
            // The ButterKnife helper throws when the id is missing, and puts the quoted field name
            // in the error message.
            recyclerView = Utils.findRequiredViewAsType(rootView, R.id.recycler_view, "field 'mRecyclerView'",
                    RecyclerView.class);
            emptyLayout = Utils.findRequiredViewAsType(rootView, R.id.ll_function_empty, "field 'mEmptyLl'",
                    LinearLayout.class);
            adapter = new FunctionAdapter(getActivity());
            adapter.setEmptyView(emptyLayout);
            presenter = new FunctionPresenter(this);
            presenter.loadCreditTickets();
        }
        return rootView;
    }

    /**
     * Returns null until onCreateView has run.
     */
    @Override
    public View getScrollableView() {
        return recyclerView;
    }



    @Override
    public void showCreditTickets(Map<VirtualGoodCode, CreditTickets> result) {
        // A null or empty map returns without touching the list, and the recycler gets its adapter
        // only further down in this method.
        if (result != null && result.size() > 0) {
            // Fresh lists on each call keep repeated loads from piling up entries.
            goodCodes = new ArrayList<>();
            tickets = new ArrayList<>();
            initGoodCodes();
            // Output order follows initGoodCodes, not the map, and codes missing from that list
            // are ignored.
            for (int i = 0; i < goodCodes.size(); i++) {
                if (result.containsKey(goodCodes.get(i))) {
                    CreditTickets creditTickets = result.get(goodCodes.get(i));
                    tickets.add(creditTickets);
                }
            }

            // After a removal, i and size both step back so the element that shifted into slot i
            // is checked. Example: owned counts 0, 0, 3 remove the first entry, then the second,
            // and keep only the 3.
            int size = tickets.size();
            for (int i = 0; i < size; i++) {
                if (tickets.get(i).getOwningCount() == 0) {
                    tickets.remove(i);
                    --size;
                    --i;
                }
            }

            adapter.setData(tickets);
            // A new layout manager is set on every non-empty load.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Appends 14 codes whose order becomes the display order; goodCodes must already exist, which
     * showCreditTickets ensures.
     */
    public final void initGoodCodes() {
        goodCodes.add(VirtualGoodCode.FUNCTION_EXAM_ANALYSIS);
        goodCodes.add(VirtualGoodCode.FUNCTION_EXAM_GOSSIP);
        goodCodes.add(VirtualGoodCode.FUNCTION_EXAM_PK);
        goodCodes.add(VirtualGoodCode.FUNCTION_XUEBA_ANSWER);
        goodCodes.add(VirtualGoodCode.FUNCTION_CROSS);
        goodCodes.add(VirtualGoodCode.FUNCTION_SIMULATION);
        goodCodes.add(VirtualGoodCode.FUNCTION_SPECIFIC_PRACTICE);
        goodCodes.add(VirtualGoodCode.FUNCTION_KNOWLEDGE_PRACTICE);
        goodCodes.add(VirtualGoodCode.FUNCTION_SYNC_PRACTICE);
        goodCodes.add(VirtualGoodCode.FUNCTION_CUOTIBEN_UNLOCK);
        goodCodes.add(VirtualGoodCode.FUNCTION_KNOWLEDGE_LIB_ANSWER);
        goodCodes.add(VirtualGoodCode.FUNCTION_KNOWLEDGE_LIB_DOWNLOAD);
        goodCodes.add(VirtualGoodCode.FUNCTION_EXAM_LIANKAO);
        goodCodes.add(VirtualGoodCode.FUNCTION_PAPER_STATISTICS_ANALYSIS);
    }
}
