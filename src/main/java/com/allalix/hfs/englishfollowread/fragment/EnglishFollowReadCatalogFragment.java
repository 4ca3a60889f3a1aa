/*
 * Shows a book's catalog as a list. onCreate reads the resource passed through newInstance. The
 * first onCreateView inflates the layout, builds the adapter with its empty view, and fills it
 * from the book's children. The root view is cached, so later onCreateView calls return the same
 * view without rebuilding or refilling the adapter.
 */
package com.allalix.hfs.englishfollowread.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.englishfollowread.adapter.EnglishFollowReadCatalogAdapter;
import com.allalix.hfs.knowledge.R;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadBookChildren;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadBookResource;

import java.util.List;

public class EnglishFollowReadCatalogFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private EnglishFollowReadCatalogAdapter adapter;
    private EnglishFollowReadBookResource resource;

    /**
     * The resource is stored under the "data" key, which onCreate reads back.
     */
    public static EnglishFollowReadCatalogFragment newInstance(EnglishFollowReadBookResource data) {

        EnglishFollowReadCatalogFragment fragment = new EnglishFollowReadCatalogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void fillData() {

        // The whole resource is given to the adapter even when it has no book. In that case
        // setData is not called.
        EnglishFollowReadBookResource.EnglishFollowReadBook book = resource.getBook();
        adapter.setBookResource(resource);
        if (book != null) {
            List<EnglishFollowReadBookChildren> data = book.getChildren();
            if (data != null && data.size() > 0) {
                // Each child is set to type 1001 in place, so the adapter receives the same,
                // already-marked objects. A null or empty children list is passed on unchanged.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setType(1001);
                }
            }
            adapter.setData(data);
        }
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EnglishFollowReadCatalogAdapter(getActivity());
        // The layout's no_item_ll view is handed to the adapter as its empty view before the
        // adapter is attached.
        adapter.setEmptyView(rootView.findViewById(R.id.no_item_ll));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resource = (EnglishFollowReadBookResource) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initRecyclerView must run before fillData, because fillData uses the adapter it creates.
        // The resource was already set in onCreate, which runs earlier in the fragment lifecycle.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_english_follow_read_catalog, container, false);
            initRecyclerView();
            fillData();
        }
        return rootView;
    }
}
