/*
 * Shows dialog items for a list of ids. onCreate reads the ids from the arguments, and the base
 * class's first onCreateView calls setupAdapter and then loadData, which asks the presenter for
 * the details. The dialog lines of each detail are flattened into one list for the adapter. Item
 * clicks go to the base class's scroll-to-top handling.
 */
package com.allalix.hfs.englishfollowread.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.allalix.hfs.englishfollowread.adapter.EnglishFollowReadItemDialogAdapter;
import com.allalix.hfs.englishfollowread.contract.EnglishFollowReadItemDialogContract;
import com.allalix.hfs.englishfollowread.presenter.EnglishFollowReadItemDialogPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadDialogDetail;

import java.util.ArrayList;
import java.util.List;

public class EnglishFollowReadItemDialogFragment extends EnglishFollowReadItemBaseFragment
        implements EnglishFollowReadItemDialogContract.View {

    private EnglishFollowReadItemDialogAdapter adapter;
    private EnglishFollowReadItemDialogPresenter presenter;
    private List<Long> ids;
    private List<EnglishFollowReadDialogDetail> details;

    public static EnglishFollowReadItemDialogFragment newInstance(ArrayList<Long> ids) {

        EnglishFollowReadItemDialogFragment fragment = new EnglishFollowReadItemDialogFragment();
        Bundle bundle = new Bundle();
        // ArrayList is taken because putSerializable needs a Serializable value. onCreate reads
        // the ids back under the same "ids" key.
        bundle.putSerializable("ids", ids);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData() {
        presenter = new EnglishFollowReadItemDialogPresenter(this);
        // ids was set in onCreate, which runs before onCreateView calls this method. It is null if
        // no list was passed.
        presenter.loadDialogDetails(ids);
    }

    @Override
    public void setupAdapter() {

        adapter = new EnglishFollowReadItemDialogAdapter(getActivity());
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
    public void showDialogDetails(List<EnglishFollowReadDialogDetail> data) {

        // A null or empty result leaves the adapter untouched. Otherwise the dialogs of all
        // details are joined in order, so details with 2 and 3 lines give 5 items.
        if (data != null && data.size() > 0) {
            List<EnglishFollowReadDialogDetail.EnglishFollowReadDetail> dialogs = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                dialogs.addAll(data.get(i).getDialog());
            }
            adapter.setData(dialogs);
        }
    }

    @Override
    public void onError(YxHttpResult error) {
    }
}
