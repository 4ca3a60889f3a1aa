/*
 * Shows a list of strings in a PopupWindow below or beside an anchor view, colours the selected
 * row and reports taps and dismissal to caller-set listeners. The constructor calls initView to
 * build the window, a RecyclerView and a PopListAdapter. setData must run before a show method,
 * both so the show guard passes and because binding reads the outer items list. Taps flow from the
 * adapter's forwarder to the outer itemClickListener. Selection is held in the adapter's
 * selectionMap and redrawn on notifyDataSetChanged.
 */
package com.allalix.hfs.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.R;

import java.util.HashMap;
import java.util.List;

public class PopListView {
    public static final String TAG = "PopListView";
    public Context context;
    public RecyclerView recyclerView;
    public PopListAdapter adapter;
    public PopupWindow popupWindow;
    public List<String> items;
    public OnItemClickListener itemClickListener;
    public OnPopDismissListener dismissListener;

    /**
     * popupWindow is created in the constructor, so this is safe to call at any time; it only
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

    public PopListView(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Replaces window, list and adapter, so data, selection and window flags set before a repeated
     * call are lost; the listener fields are kept because the forwarders read them at call time.
     */
    public final void initView() {
        popupWindow = new PopupWindow();
        View popupWindow_view = LayoutInflater.from(context).inflate(R.layout.layout_pop_window, null);
        recyclerView = (RecyclerView) popupWindow_view.findViewById(R.id.pop_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PopListAdapter(context);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, text);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setContentView(popupWindow_view);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal only notifies; selectionMap and selectedPosition stay as they were, so
                // reopening shows the last selection.
                if (dismissListener != null) {
                    dismissListener.onPopDismiss();
                }
            }
        });
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setSelection(int position) {
        adapter.setSelectedPosition(position);
    }

    /**
     * The adapter counts rows from its own list while binding uses this field, so both must be set
     * together, as this method does.
     */
    public void setData(List<String> items) {
        this.items = items;
        adapter.setData(items);
    }

    public void setOnPopDismissListener(OnPopDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOutsideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
    }

    public void setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
    }

    public void showFullWidth(View view) {
        // Nothing is shown for a null or empty list.
        if (items == null || items.size() == 0) {
            return;
        }
        if (popupWindow == null) {
            initView();
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(view);
    }

    public void showHalfWidth(View view) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (popupWindow == null) {
            initView();
        }
        // Uses the full anchor width and shifts right by that same width, so the window sits
        // beside the anchor, e.g. a 400 px anchor gives a 400 px window starting 400 px to the
        // right of the anchor's left edge.
        popupWindow.setWidth(view.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(view, view.getWidth(), 0);
    }

    public void showMatchAnchorWidth(View view) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (popupWindow == null) {
            initView();
        }
        popupWindow.setWidth(view.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(view);
    }

    public class PopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public OnItemClickListener itemClickListener;
        public List<String> items;
        public HashMap<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();
        public int selectedPosition = 0;
        public Context context;

        public PopListAdapter(Context context) {
            this.context = context;
        }

        public void reset() {
            this.selectedPosition = 0;
        }

        /**
         * Iterates over 0 to selectionMap.size() - 1, so only indices that setData already created
         * are rewritten; for a map of size 4 and position 2 the result is {0:false, 1:false,
         * 2:true, 3:false}, and a position at or beyond the map size marks every entry false.
         */
        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            if (selectionMap != null) {
                for (int i = 0; i < selectionMap.size(); i++) {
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
            // Counts from the adapter's list; a count above the outer list's size would make bind
            // read past its end.
            if (items == null || items.size() <= 0) {
                return 0;
            }
            return items.size();
        }

        /**
         * Selects index 0 and clears the rest; entries beyond a shorter new list remain in the map
         * from before.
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

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return new PopViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_pop_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Binding reads the list held by the enclosing PopListView
            if (PopListView.this.items == null || PopListView.this.items.size() == 0) {
                return;
            }
            final PopViewHolder itemHolder = (PopViewHolder) holder;
            itemHolder.itemText.setText(PopListView.this.items.get(position));
            // Unboxes the stored flag, so every bound position needs an entry written by setData.
            if (selectionMap.get(position)) {
                itemHolder.itemText.setTextColor(context.getResources().getColor(R.color.r01));
            } else {
                itemHolder.itemText.setTextColor(context.getResources().getColor(R.color.r22));
            }

            itemHolder.itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Colours the tapped row at once without touching selectionMap, so the next
                    // rebind restores the colour from the map unless the caller also calls
                    // setSelection.
                    itemHolder.itemText.setTextColor(context.getResources().getColor(R.color.r01));

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(itemHolder.getAdapterPosition(), PopListView.this.items.get(itemHolder.getAdapterPosition()));
                    }
                }
            });
            // The last row hides its divider so the list ends without a trailing line.
            if (position == PopListView.this.items.size() - 1) {
                itemHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                itemHolder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caches the text view and divider from layout_pop_item for binding.
     */
    public class PopViewHolder extends RecyclerView.ViewHolder {
        public TextView itemText;
        public View divider;

        public PopViewHolder(View itemView) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(R.id.item_tv);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
