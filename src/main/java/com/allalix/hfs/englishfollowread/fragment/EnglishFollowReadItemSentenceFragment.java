/*
 * Shows sentence items for a list of ids. onCreate reads the ids from the arguments, and the base
 * class's first onCreateView calls setupAdapter and then loadData, which asks the presenter for
 * the sentence details. The returned list goes straight to the adapter. Item clicks go to the base
 * class's scroll-to-top handling.
 */
package com.allalix.hfs.englishfollowread.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.allalix.hfs.englishfollowread.adapter.EnglishFollowReadItemSentenceAdapter;
import com.allalix.hfs.englishfollowread.contract.EnglishFollowReadItemSentenceContract;
import com.allalix.hfs.englishfollowread.presenter.EnglishFollowReadItemSentencePresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadSentenceDetail;

import java.util.ArrayList;
import java.util.List;

public class EnglishFollowReadItemSentenceFragment extends EnglishFollowReadItemBaseFragment
        implements EnglishFollowReadItemSentenceContract.View {

    private EnglishFollowReadItemSentenceAdapter adapter;
    private EnglishFollowReadItemSentencePresenter presenter;
    private List<Long> ids;

    public static EnglishFollowReadItemSentenceFragment newInstance(ArrayList<Long> ids) {

        EnglishFollowReadItemSentenceFragment fragment = new EnglishFollowReadItemSentenceFragment();
        Bundle bundle = new Bundle();
        // onCreate reads the ids back under the same "ids" key, and ArrayList satisfies
        // putSerializable.
        bundle.putSerializable("ids", ids);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void loadData() {
        presenter = new EnglishFollowReadItemSentencePresenter(this);
        // ids was set in onCreate, which runs before onCreateView calls this method. It is null if
        // no list was passed.
        presenter.loadSentenceDetails(ids);
    }

    @Override
    public void setupAdapter() {
        adapter = new EnglishFollowReadItemSentenceAdapter(getActivity());
        // Registering this fragment as the click listener routes clicks to the inherited
        // onItemClick.
        adapter.setOnItemClickListener(this);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ids = (List<Long>) getArguments().getSerializable("ids");
        if (ids != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                stringBuilder.append(String.valueOf(ids.get(i)) + ",");
            }
        }
    }

    @Override
    public void showSentenceDetails(List<EnglishFollowReadSentenceDetail> data) {
        // Unlike the dialog list, the result is passed on as-is, including a null or empty list.
        adapter.setData(data);
    }

    @Override
    public void onError(YxHttpResult error) {
    }
}
