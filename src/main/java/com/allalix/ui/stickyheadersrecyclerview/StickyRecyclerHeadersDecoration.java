/*
 * Works as an ItemDecoration with two passes. getItemOffsets opens a gap above each group's first
 * item, and onDrawOver paints the header views into those gaps plus one pinned header for the
 * topmost visible child. Header view holders are created, bound, measured and laid out by
 * getHeader, outside the RecyclerView's own layout. They are kept by header id, so a header's
 * content stays as it was at its first bind until invalidateHeaders() is called. Both passes
 * depend on isFirstOfGroup, which compares each item's header id with the one before it.
 */
package com.allalix.ui.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the headers of a {@link StickyRecyclerHeadersAdapter} on a vertical list: each group's first item is
 * pushed down by its header's height and the header is drawn above it; the header of the group at the top stays
 * pinned until the next group's header pushes it out. Header views are cached by header id:
 * {@link #invalidateHeaders()} drops the cache after the adapter's data change.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    /**
     * Raw adapter type, so getHeader needs its unchecked suppression when it passes holders back
     * to onBindHeaderViewHolder.
     */
    private final StickyRecyclerHeadersAdapter adapter;
    /**
     * Keyed by header id. Each id is bound once, with the position that first asked for it.
     */
    private final LongSparseArray<RecyclerView.ViewHolder> headers = new LongSparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    public void invalidateHeaders() {
        headers.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION, for example a view being removed, gets no offset.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstOfGroup(position)) {
            // The gap equals the cached header's measured height, so header and gap always match.
            outRect.set(0, getHeader(parent, position).itemView.getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        // Long.MIN_VALUE never equals a real id, because negative ids are skipped before the
        // comparison.
        long drawnTop = Long.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) {
                continue;
            }
            long headerId = adapter.getHeaderId(position);
            // the first visible child draws its group's header pinned; the others only where a group starts
            if (i != 0 && !isFirstOfGroup(position)) {
                continue;
            }
            // A later group that reuses the pinned header's id is skipped, since the same cached
            // view would otherwise be drawn twice.
            if (headerId == drawnTop) {
                continue;
            }
            View header = getHeader(parent, position).itemView;
            // For a group start at top 200 with a 50px header, the header goes at 150, into the
            // gap from getItemOffsets. For the first child at top -40 it clamps to 0, which pins
            // it.
            int top = Math.max(0, child.getTop() - header.getHeight());
            if (i == 0) {
                drawnTop = headerId;
                // the next group's header pushes the pinned one up
                int next = nextGroupTop(parent, i, headerId);
                // With a 50px header and the next group starting at 80, that group's header begins
                // at 30, overlapping the pinned one. The pinned header moves to 80 - 100 = -20 and
                // ends exactly at 30.
                if (next != Integer.MIN_VALUE && next - header.getHeight() < header.getHeight()) {
                    top = Math.min(top, next - 2 * header.getHeight());
                }
            }
            canvas.save();
            // Shifted by the left padding because the header was measured to the width inside the
            // paddings.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private int nextGroupTop(RecyclerView parent, int from, long headerId) {
        for (int j = from + 1; j < parent.getChildCount(); j++) {
            View next = parent.getChildAt(j);
            int position = parent.getChildAdapterPosition(next);
            if (position != RecyclerView.NO_POSITION && adapter.getHeaderId(position) >= 0
                    && adapter.getHeaderId(position) != headerId) {
                return next.getTop();
            }
        }
        // Sentinel meaning no later group is visible, so nothing pushes the pinned header.
        return Integer.MIN_VALUE;
    }

    private boolean isFirstOfGroup(int position) {
        long headerId = adapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        // Position 0 starts a group whenever it has a header.
        return position == 0 || adapter.getHeaderId(position - 1) != headerId;
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(headerId);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams params = header.getLayoutParams();
            // A fixed pixel height in the header's layout params is applied exactly. Wrap, match
            // or missing params fall back to UNSPECIFIED, which gives the header its natural
            // height.
            int heightSpec = params != null && params.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Math.max avoids a negative width when the list has not been laid out yet and its
            // padding exceeds its width of 0.
            header.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY), heightSpec);
            // Laid out at the origin; onDrawOver positions it by translating the canvas instead.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(headerId, holder);
        }
        return holder;
    }
}
