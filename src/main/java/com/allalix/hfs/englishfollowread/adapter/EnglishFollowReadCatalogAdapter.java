/*
 * Flattens the book's tree into rows for one list. setData walks each top node depth-first and
 * keeps a depth list parallel to the rows. onBindViewHolder uses that depth for the indent, marks
 * the chapter matching the book resource's trace, and makes only rows that have a trace clickable.
 * A click puts the trace in the result and finishes the hosting activity, so the context must be
 * an Activity.
 */
package com.allalix.hfs.englishfollowread.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.knowledge.R;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadBookChildren;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadBookResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The book's catalog as one list: each unit (type 1001) and the chapters under it, indented by depth, down to
 * the chapters that hold items (those with a trace). Tapping such a chapter returns its trace to the follow-read
 * page ("trace"); the chapter being read (the book's trace) is marked.
 */
public class EnglishFollowReadCatalogAdapter extends BaseRecyclerAdapter<EnglishFollowReadBookChildren, EnglishFollowReadCatalogAdapter.CatalogViewHolder> {

    private EnglishFollowReadBookResource bookResource;
    /**
     * Kept parallel to the rows: depths.get(i) is the depth of row i. Both are filled together in
     * addRows.
     */
    private final List<Integer> depths = new ArrayList<>();

    public EnglishFollowReadCatalogAdapter(Context context) {
        super(context);
    }

    public void setBookResource(EnglishFollowReadBookResource bookResource) {
        this.bookResource = bookResource;
    }

    @Override
    public void setData(List<EnglishFollowReadBookChildren> data) {
        List<EnglishFollowReadBookChildren> rows = new ArrayList<>();
        // Cleared before the rows are rebuilt, so stale depths from an earlier set never shift the
        // indexes.
        depths.clear();
        if (data != null) {
            for (EnglishFollowReadBookChildren child : data) {
                addRows(rows, child, 0);
            }
        }
        // Passes the flattened rows, not the tree, so each row's position lines up with depths.
        super.setData(rows);
    }

    /**
     * Adds the node, then recurses into its children whose key is "chapter", one level deeper. It
     * stops at a node that has a trace, because that chapter already holds items. Example: a unit
     * with two chapters gives rows unit, chapter, chapter with depths 0, 1, 1.
     */
    private void addRows(List<EnglishFollowReadBookChildren> rows, EnglishFollowReadBookChildren node, int depth) {
        if (node == null) {
            return;
        }
        rows.add(node);
        depths.add(depth);
        if (node.getChildTrace() == null && node.getChildren() != null) {
            for (EnglishFollowReadBookChildren child : node.getChildren()) {
                if (TextUtils.equals(child.getKey(), "chapter")) {
                    addRows(rows, child, depth + 1);
                }
            }
        }
    }

    @Override
    public CatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CatalogViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_english_follow_read_catalog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CatalogViewHolder holder, int position) {
        final EnglishFollowReadBookChildren node = dataList.get(position);
        // 16dp turned into pixels: at density 2.0 this is 32px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        // The left indent grows with depth: depth 0 gets 1×32px and depth 1 gets 2×32px at density
        // 2.0.
        holder.nameView.setPadding(padding * (1 + depths.get(position)), 0, padding, 0);
        holder.nameView.setText(node.getName());
        // Units (type 1001) are bold and chapters are normal.
        holder.nameView.setTypeface(null, node.getType() == 1001 ? Typeface.BOLD : Typeface.NORMAL);
        final List<String> trace = node.getChildTrace();
        // A row is marked only when its trace equals the book's current trace element for element,
        // and a book resource has been set.
        boolean reading = trace != null && bookResource != null && trace.equals(bookResource.getTrace());
        // One color for the chapter being read, another for every other row.
        holder.nameView.setTextColor(reading ? 0xFF1E90FF : 0xFF333333);
        if (trace == null) {
            // Clears what a recycled holder may still carry from a clickable row, so rows without
            // items don't respond.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            return;
        }
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent();
            // Copied into an ArrayList so the list can be put into the intent.
            intent.putExtra("trace", new ArrayList<>(trace));
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        });
    }

    static class CatalogViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        CatalogViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_tv);
        }
    }
}
