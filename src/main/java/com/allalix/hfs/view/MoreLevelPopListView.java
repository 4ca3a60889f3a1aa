/*
 * Shows a list of strings in a non-focusable PopupWindow below an anchor view, highlights one row
 * as selected, and reports row taps and window dismissal to listeners set by the caller. The
 * constructor runs initView, which builds the window, its RecyclerView and a LevelPopAdapter, so
 * the window exists before any setter is used. Callers pass data with setData, optionally choose a
 * row with setSelection, and then open the window with one of the show methods. The outer class
 * and the adapter share the same list reference. Row taps travel from the adapter to the outer
 * itemClickListener, and dismissal also rewinds the adapter's selectedPosition.
 */
package com.allalix.hfs.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.R;

import java.util.HashMap;
import java.util.List;

/**
 * 通用多级分类筛选
 */
public class MoreLevelPopListView {
    public static final String TAG = "MoreLevelPopListView";
    public Context context;
    public RecyclerView recyclerView;
    public LevelPopAdapter adapter;
    public PopupWindow popupWindow;
    /**
     * Same reference as the adapter's list; the show methods read it only to refuse to open when
     * it is null or empty.
     */
    public List<String> items;
    /**
     * Read at tap time by the forwarding listener built in initView, so it can be set before or
     * after construction.
     */
    public PopListView.OnItemClickListener itemClickListener;
    public PopListView.OnPopDismissListener dismissListener;

    /**
     * popupWindow is assigned in the constructor, so this works even before any show call; it only
     * closes an open window.
     */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String text);
    }

    public interface OnPopDismissListener {
        void onPopDismiss();
    }

    public MoreLevelPopListView(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Rebuilds the whole window, adapter and list from scratch, dropping any data, selection and
     * window flags set earlier; the outer listener fields survive because the new forwarders read
     * them by reference.
     */
    public final void initView() {
        popupWindow = new PopupWindow();
        View popupWindow_view = LayoutInflater.from(context).inflate(R.layout.layout_level_pop_window, null);
        recyclerView = (RecyclerView) popupWindow_view.findViewById(R.id.pop_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LevelPopAdapter(context);
        // The adapter never holds the caller's listener, only this forwarder, so
        // setOnItemClickListener on the outer class takes effect without touching the adapter.
        adapter.setOnItemClickListener(new PopListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, text);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Defaults to a window that neither closes on outside touches nor takes focus;
        // setOutsideTouchable and setFocusable can change this before showing.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setContentView(popupWindow_view);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only selectedPosition goes back to 0; row highlighting is drawn from
                // selectionMap, which stays as it was.
                adapter.reset();
                if (dismissListener != null) {
                    // Calls onPopDismiss because the listener is a PopListView.OnPopDismissListener.
                    dismissListener.onPopDismiss();
                }
            }
        });
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Delegates to the adapter, which rewrites selectionMap and redraws every row.
     */
    public void setSelection(int position) {
        adapter.setSelectedPosition(position);
    }

    /**
     * The adapter marks index 0 as selected, so a fresh list always opens with its first row
     * highlighted.
     */
    public void setData(List<String> items) {
        this.items = items;
        adapter.setData(items);
    }

    /**
     * Changes only the flag; rows pick it up on their next bind, so call it before setData or
     * before the window is shown.
     */
    public void setShowIndicator(boolean showIndicator) {
        adapter.setShowIndicator(showIndicator);
    }

    public void setOnPopDismissListener(PopListView.OnPopDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnItemClickListener(PopListView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOutsideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
    }

    public void setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
    }

    public void showFullWidth(View view) {
        // An empty or unset list leaves the window closed and the call does nothing.
        if (items == null || items.size() == 0) {
            return;
        }
        if (popupWindow == null) {
            initView();
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 360 dp converted to pixels for the current screen, e.g. at density 3.0 the window is
        // 1080 px tall whatever the row count.
        popupWindow.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360,
                context.getResources().getDisplayMetrics()));
        popupWindow.showAsDropDown(view);
    }

    public void showHalfWidth(View view) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (popupWindow == null) {
            initView();
        }
        // Half the anchor's width, e.g. a 600 px anchor gives a 300 px window.
        popupWindow.setWidth(view.getWidth() / 2);
        popupWindow.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360,
                context.getResources().getDisplayMetrics()));
        // Shifting right by the same half places the window under the anchor's right half, e.g. x
        // offset 300 for a 600 px anchor.
        popupWindow.showAsDropDown(view, view.getWidth() / 2, 0);
    }

    public void showMatchAnchorWidth(View view) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (popupWindow == null) {
            initView();
        }
        popupWindow.setWidth(view.getWidth());
        // Unlike the other two show methods, the height here follows the rows instead of a fixed
        // 360 dp.
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(view);
    }

    public class LevelPopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public PopListView.OnItemClickListener itemClickListener;
        public List<String> items;
        /**
         * Maps row index to selected flag; onBindViewHolder reads it for every bound row, so every
         * index below the item count needs an entry.
         */
        public HashMap<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();
        public int selectedPosition = 0;
        public Context context;
        public boolean showIndicator;

        public LevelPopAdapter(Context context) {
            this.context = context;
        }

        public void reset() {
            this.selectedPosition = 0;
        }

        /**
         * For items of size 3 and position 1 the map becomes {0:false, 1:true, 2:false}; a
         * position outside the list leaves every current row false, and keys beyond the list from
         * an earlier, longer list are kept.
         */
        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (i == selectedPosition) {
                        selectionMap.put(selectedPosition, true);
                    } else {
                        selectionMap.put(i, false);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (items == null || items.size() == 0) {
                return 0;
            }
            return items.size();
        }

        /**
         * Overwrites flags only for indices of the new list and does not clear the map; a null
         * list leaves the map untouched but still refreshes the view.
         */
        public void setData(List<String> items) {
            this.items = items;
            if (items != null) {
                for (int i = 0; i < this.items.size(); i++) {
                    if (i == 0) {
                        selectionMap.put(i, true);
                    } else {
                        selectionMap.put(i, false);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public void setShowIndicator(boolean showIndicator) {
            this.showIndicator = showIndicator;
        }

        public void setOnItemClickListener(PopListView.OnItemClickListener listener) {
            this.itemClickListener = listener;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return new LevelPopViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_level_pop_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (items == null || items.size() == 0) {
                return;
            }
            final LevelPopViewHolder itemHolder = (LevelPopViewHolder) holder;
            itemHolder.itemText.setText(items.get(position));
            // In indicator mode every row gets the same c01 background with the indicator hidden,
            // and only the text colour shows the selection.
            if (showIndicator) {
                itemHolder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.c01));
                itemHolder.indicatorView.setVisibility(View.INVISIBLE);
                // Unboxing the map value fails if setData or setSelectedPosition never wrote this
                // index.
                if (selectionMap.get(position)) {
                    itemHolder.itemText.setTextColor(context.getResources().getColor(R.color.r01));
                } else {
                    itemHolder.itemText.setTextColor(context.getResources().getColor(R.color.r22));
                }
            } else {
                if (selectionMap.get(position)) {
                    itemHolder.itemText.setTextColor(context.getResources().getColor(R.color.r01));
                    itemHolder.indicatorView.setVisibility(View.VISIBLE);
                    itemHolder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.c01));
                } else {
                    itemHolder.itemText.setTextColor(context.getResources().getColor(R.color.r22));
                    itemHolder.indicatorView.setVisibility(View.INVISIBLE);
                    itemHolder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.c03));
                }
            }

            itemHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The holder's current adapter position is read at tap time rather than
                        // the bound position, so the reported index follows later changes to the
                        // list; the tap itself does not change the selection.
                        itemClickListener.onItemClick(itemHolder.getAdapterPosition(), items.get(itemHolder.getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Holds the text, indicator image and container looked up from layout_level_pop_item, so
     * binding does not search the view tree again.
     */
    public class LevelPopViewHolder extends RecyclerView.ViewHolder {
        public TextView itemText;
        public ImageView indicatorView;
        public RelativeLayout contentLayout;

        public LevelPopViewHolder(View itemView) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(R.id.item_tv);
            indicatorView = (ImageView) itemView.findViewById(R.id.indicator_iv);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.content_rl);
        }
    }
}
