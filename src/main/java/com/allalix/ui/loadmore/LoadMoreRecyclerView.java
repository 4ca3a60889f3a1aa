/*
 * Starts a load-more request when a finger lifts after a vertical drag of at least
 * MIN_SWIPE_DISTANCE pixels while the list's last position is visible. It acts only if the adapter
 * is a LoadMoreRecyclerViewBaseAdapter in STATE_NORMAL and the layout manager is a
 * LinearLayoutManager. It then switches the adapter to loading and calls the registered
 * OnLoadMoreListener. The view registers itself as its own touch listener at construction, so a
 * later setOnTouchListener call replaces this behavior.
 */
package com.allalix.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that requests more data when the user swipes at the last item.
 */
public class LoadMoreRecyclerView extends RecyclerView implements View.OnTouchListener{

    public static final String TAG = "RefreshRecyclerView";

    public static final int MIN_SWIPE_DISTANCE = 30;
    public static final int LOAD_MORE_DISTANCE = 30;

    /**
     * Y positions in pixels, truncated to int. downY is stored only on an ACTION_DOWN that happens
     * while the end of the list is visible.
     */
    public int lastY;
    public int downY;

    public OnLoadMoreListener loadMoreListener;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initTouchListener();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private void initTouchListener() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Adapter adapter = getAdapter();
        if (adapter instanceof LoadMoreRecyclerViewBaseAdapter) {
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LoadMoreRecyclerViewBaseAdapter loadMoreRecyclerViewBaseAdapter = (LoadMoreRecyclerViewBaseAdapter) adapter;
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // An empty list has no last position to reach, so no load is started.
                if (linearLayoutManager.getItemCount() == 0) {
                    return false;
                }
                // The footer row exists only outside STATE_NORMAL, so the last position here is
                // the last data item. Requiring STATE_NORMAL also blocks a second request while
                // one is loading.
                if (loadMoreRecyclerViewBaseAdapter.getLoadState() == LoadMoreRecyclerViewBaseAdapter.STATE_NORMAL && linearLayoutManager.findLastVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downY = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            lastY = (int) event.getY();

                            // A drag in either direction counts. For example, down at y=400 and up
                            // at y=365 gives 35, which passes the 30 pixel threshold.
                            if (Math.abs(lastY - downY) >= MIN_SWIPE_DISTANCE) {
                                if (loadMoreListener != null) {
                                    // The state is set before the callback, so the footer is
                                    // inserted and later touches fail the STATE_NORMAL check until
                                    // the state is reset.
                                    loadMoreRecyclerViewBaseAdapter.setLoadState(LoadMoreRecyclerViewBaseAdapter.STATE_LOADING);
                                    loadMoreListener.onLoadMore();
                                }
                            }
                            break;
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so the RecyclerView still scrolls normally.
        return false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
