/*
 * Shows word items for a list of ids. onCreate reads the ids from the arguments, and the base
 * class's first onCreateView calls setupAdapter and then loadData, which asks the presenter for
 * the word details. The returned list goes straight to the adapter. Item clicks go to the base
 * class's scroll-to-top handling.
 */
package com.allalix.hfs.englishfollowread.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.allalix.hfs.englishfollowread.adapter.EnglishFollowReadItemWordAdapter;
import com.allalix.hfs.englishfollowread.contract.EnglishFollowReadItemWordContract;
import com.allalix.hfs.englishfollowread.presenter.EnglishFollowReadItemWordPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadWordDetail;

import java.util.ArrayList;
import java.util.List;

public class EnglishFollowReadItemWordFragment extends EnglishFollowReadItemBaseFragment
        implements EnglishFollowReadItemWordContract.View {

    private EnglishFollowReadItemWordAdapter adapter;
    private EnglishFollowReadItemWordPresenter presenter;
    private List<Long> ids;

    public static EnglishFollowReadItemWordFragment newInstance(ArrayList<Long> ids) {

        EnglishFollowReadItemWordFragment fragment = new EnglishFollowReadItemWordFragment();
        Bundle bundle = new Bundle();
        // onCreate reads the ids back under the same "ids" key, and ArrayList satisfies
        // putSerializable.
        bundle.putSerializable("ids", ids);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData() {
        presenter = new EnglishFollowReadItemWordPresenter(this);
        // ids was set in onCreate, which runs before onCreateView calls this method. It is null if
        // no list was passed.
        presenter.loadWordDetails(ids);
    }

    @Override
    public void setupAdapter() {

        adapter = new EnglishFollowReadItemWordAdapter(getActivity());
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
    public void showWordDetails(List<EnglishFollowReadWordDetail> data) {
        // The result is passed to the adapter as-is, including a null or empty list.
        adapter.setData(data);
    }

    @Override
    public void onError(YxHttpResult error) {
    }
}
