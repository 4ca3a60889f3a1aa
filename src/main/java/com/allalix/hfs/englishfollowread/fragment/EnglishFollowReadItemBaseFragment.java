/*
 * Base for the follow-read item lists. It inflates a shared layout once and sets up a vertical
 * RecyclerView. It then lets the subclass attach its adapter through setupAdapter and start
 * loading through loadData. Clicking an item scrolls that item to the top of the list, and a
 * scroll listener finishes the move when the item started off screen below. The list is also
 * exposed as the scrollable view for ScrollableHelper.
 */
package com.allalix.hfs.englishfollowread.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.englishfollowread.adapter.EnglishFollowReadItemBaseAdapter;
import com.allalix.hfs.knowledge.R;
import com.allalix.ui.scrolllayout.ScrollableHelper;

public abstract class EnglishFollowReadItemBaseFragment extends BaseFragment
        implements EnglishFollowReadItemBaseAdapter.OnItemClickListener, ScrollableHelper.ScrollableContainer {

    private View rootView;
    protected RecyclerView recyclerView;
    protected LinearLayout emptyView;

    private LinearLayoutManager layoutManager;

    /**
     * pendingPosition and scrollPending carry a scroll-to-top request from scrollToItem into the
     * next onScrolled callback.
     */
    private int pendingPosition;
    private boolean scrollPending;

    protected static final String TAG = "EnglishFollowReadItemBaseFragment";

    public abstract void setupAdapter();

    protected abstract void loadData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so initViews and loadData run only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_english_follow_read_item_base, container, false);
            initViews();
            loadData();
        }
        return rootView;
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // after scrolling a far item into view, move it to the top of the list
                if (scrollPending) {
                    scrollPending = false;
                    // n turns the adapter position into a child index: a pending position of 12
                    // with 9 first visible gives child 2. If n is out of range, the item is not
                    // laid out, and the request is dropped because the flag was already cleared.
                    int n = pendingPosition - layoutManager.findFirstVisibleItemPosition();
                    if (n >= 0 && n < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(n).getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        });
        emptyView = rootView.findViewById(R.id.no_item_ll);
        // setupAdapter runs after recyclerView and emptyView are assigned, because subclasses use
        // both.
        setupAdapter();
    }

    @Override
    public void onItemClick(int position) {

        // The position is recorded before scrolling, so the scroll listener can finish the move if
        // scrollToItem sets scrollPending.
        pendingPosition = position;
        scrollToItem(position);
    }

    private void scrollToItem(int position) {

        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        // An item at or above the first visible row is aligned to the top by scrollToPosition
        // alone, so no follow-up is needed.
        if (position <= firstPosition) {
            recyclerView.scrollToPosition(position);

        } else if (position <= lastPosition) {
            // A visible item is scrolled by its child's top offset. With 4 first visible and
            // position 6, child 2 is used, and a top of 300 px scrolls the list down 300 px.
            int n = position - firstPosition;
            int top = recyclerView.getChildAt(n).getTop();
            recyclerView.scrollBy(0, top);

        } else {
            // Below the visible range, scrollToPosition only brings the item in at the bottom, so
            // scrollPending asks onScrolled to pull it to the top afterwards.
            recyclerView.scrollToPosition(position);
            scrollPending = true;
        }
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }
}
