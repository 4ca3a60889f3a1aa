/*
 * Adapts a list for LoadMoreRecyclerView and adds one footer row after the data whenever the load
 * state is not STATE_NORMAL. Item count, view type and binding all derive from items and
 * loadState. setLoadState and appendItems send the matching insert and remove notifications for
 * the footer and new rows. Subclasses supply and bind the item and footer view holders.
 */
package com.allalix.ui.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter to deal with Load More response.
 */
public abstract class LoadMoreRecyclerViewBaseAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    public static final int TYPE_ITEM = 1112;
    public static final int TYPE_FOOTER = 1113;

    public static final int STATE_NORMAL = 1003;
    public static final int STATE_LOADING = 1002;

    /**
     * Any value other than STATE_NORMAL adds the footer row to the count.
     */
    public int loadState;

    public Context context;

    public List<T> items;

    public LoadMoreRecyclerViewBaseAdapter(Context context) {
        this.context = context;
        loadState = STATE_NORMAL;
    }

    public int getLoadState() {
        return loadState;
    }

    public void setItems(List<T> itemsNew) {
        items = itemsNew;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no items the count is 0 even while loading, so a footer never appears on its own.
        if (items == null || items.size() == 0) {
            return 0;
        }

        int count = items.size();

        if (loadState != STATE_NORMAL) {
            count = count + 1;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the data is the footer. With 10 items while loading,
        // position 10 is TYPE_FOOTER and positions 0 to 9 are TYPE_ITEM.
        if (loadState == STATE_NORMAL){
            return TYPE_ITEM;
        }else if (position == items.size()){
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public void appendItems(List<T> itemsNew) {
        // A null or empty page shows a short toast and leaves the list unchanged.
        if (itemsNew == null || itemsNew.size() == 0) {
            Toast.makeText(context, "没有加载到更多数据", Toast.LENGTH_SHORT).show();
            return;
        }
        // Appending extends an existing list. When that list is null or empty, nothing changes, so
        // the first page has to come through setItems.
        if (items == null || items.size() == 0) {
            return;
        }
        items.addAll(itemsNew);
        // The inserted range starts at the old size: 10 items plus 5 new ones notifies an insert
        // at 10 with a count of 5.
        notifyItemRangeInserted(items.size() - itemsNew.size(), itemsNew.size());
    }

    public void setLoadState(int loadState) {
        // With no data the state is forced to STATE_NORMAL, matching getItemCount, which adds no
        // footer then.
        if (items == null || items.size() == 0) {
            this.loadState = STATE_NORMAL;
            return;
        }

        // Leaving STATE_LOADING removes the footer at position items.size(), and entering it
        // inserts one there. NORMAL to LOADING inserts, LOADING to NORMAL removes, and LOADING to
        // LOADING does both.
        if (this.loadState !=STATE_NORMAL && this.loadState == STATE_LOADING) {
            notifyItemRemoved(items.size());
        }
        this.loadState = loadState;
        if (this.loadState != STATE_NORMAL && loadState == STATE_LOADING) {
            notifyItemInserted(items.size());
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (items == null || items.size() == 0) {
            return;
        }
        switch (getItemViewType(position)){
            case TYPE_ITEM:
                T t = null;
                if (loadState == STATE_NORMAL){
                    t = items.get(position);
                }else if (loadState == STATE_LOADING){
                    t = items.get(position);
                }
                bindItemViewHolder(holder, t, position);
                break;
            case TYPE_FOOTER:
                bindFooterViewHolder(holder);
                break;
        }

    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than the two constants yields null.
        switch (viewType){
            case TYPE_ITEM:
                return createItemViewHolder(LayoutInflater.from(context), parent);
            case TYPE_FOOTER:
                return createFooterViewHolder(LayoutInflater.from(context), parent);
        }
        return null;
    }

    public abstract VH createItemViewHolder(LayoutInflater from, ViewGroup parent);

    public abstract VH createFooterViewHolder(LayoutInflater from, ViewGroup parent);

    public abstract void bindItemViewHolder(VH holder, T t, int position);

    public abstract void bindFooterViewHolder(VH holder);
}
