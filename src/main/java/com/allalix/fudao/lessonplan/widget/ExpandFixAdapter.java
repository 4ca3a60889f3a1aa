/*
 * Tree-shaped rows are kept flattened in mData, with expand and collapse done by this class's own
 * list surgery on top of the quick-adapter base. Expanding inserts an item's sub-items directly
 * after it and recursively splices in any descendants already flagged as expanded. Collapsing
 * removes the run of following rows that sit at a deeper level. Public positions include header
 * rows, so each method subtracts getHeaderLayoutCount to get an mData index but notifies the view
 * with the adapter position, and each returns the number of rows added or removed.
 */
package com.allalix.fudao.lessonplan.widget;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandFixAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    /**
     * Returns 0 unless the item at i is expandable and currently expanded. Otherwise it collects
     * the following rows that are non-expandable or deeper than the item, stopping at the first
     * expandable row of the same or a lower level. Example: levels 0, 1, 1, 0 with i=0 remove the
     * two level-1 rows and return 2.
     */
    private int recursiveCollapse(@IntRange(from = 0) int i) {
        T em = getItem(i);
        if (em == null || !isExpandable(em)) {
            return 0;
        }
        IExpandable iExpandable = (IExpandable) em;
        if (!iExpandable.isExpanded()) {
            return 0;
        }
        List arrayList = new ArrayList();
        int level = iExpandable.getLevel();
        int size = this.mData.size();
        for (int i2 = i + 1; i2 < size; i2++) {
            Object obj = this.mData.get(i2);
            if (!(obj instanceof IExpandable) || ((IExpandable) obj).getLevel() > level) {
                arrayList.add(obj);
            } else {
                this.mData.removeAll(arrayList);
                return arrayList.size();
            }
        }
        this.mData.removeAll(arrayList);
        return arrayList.size();
    }

    /**
     * i is the mData index holding the first element of list, and i2 tracks the index of the
     * element at position size. The count starts at list.size() and adds every nested row spliced
     * in below.
     */
    private int recursiveExpand(int i, @NonNull List list) {
        int count = list.size();
        int i2 = i + list.size() - 1;
        int size = list.size() - 1;
        // walk backwards so insertions don't shift the positions still to visit
        while (size >= 0) {
            if (list.get(size) instanceof IExpandable) {
                IExpandable iExpandable = (IExpandable) list.get(size);
                if (iExpandable.isExpanded() && hasSubItems(iExpandable)) {
                    List subItems = iExpandable.getSubItems();
                    int i3 = i2 + 1;
                    this.mData.addAll(i3, subItems);
                    count += recursiveExpand(i3, subItems);
                }
            }
            size--;
            i2--;
        }
        return count;
    }

    /**
     * Returns null when the row at i is not expandable.
     */
    private IExpandable getExpandableItem(int i) {
        T em = getItem(i);
        return isExpandable(em) ? (IExpandable) em : null;
    }

    public ExpandFixAdapter(int i, @Nullable List<T> list) {
        super(i, list);
    }

    public ExpandFixAdapter(@Nullable List<T> list) {
        super(list);
    }

    public ExpandFixAdapter(int i) {
        super(i);
    }

    @Override
    public int expandAll(int i, boolean z, boolean z2) {
        int i1 = i - getHeaderLayoutCount();
        IExpandable expandable = getExpandableItem(i1);
        if (expandable == null) {
            return 0;
        }
        // An item without sub-items is only flagged as expanded and redrawn, and it is notified
        // even when the notify flag z2 is false.
        if (!hasSubItems(expandable)) {
            expandable.setExpanded(true);
            notifyItemChanged(i);
            return 0;
        }
        // the item following the expanded one marks where its expanded children end
        Object obj = null;
        int i2 = i1 + 1;
        if (i2 < this.mData.size()) {
            obj = getItem(i2);
        }
        // The item is expanded first. Then its new rows are walked until the remembered next
        // sibling appears, and each expandable row among them is expanded too, with the header
        // count added back because expand takes adapter positions.
        i2 = expand(i, false, false);
        for (int i3 = i1 + 1; i3 < this.mData.size(); i3++) {
            T item = getItem(i3);
            if (item != null && item.equals(obj)) {
                break;
            }
            if (isExpandable(item)) {
                i2 += expand(getHeaderLayoutCount() + i3, false, false);
            }
        }
        if (z2) {
            if (z) {
                notifyItemChanged(i);
                notifyItemRangeInserted(i + 1, i2);
            } else {
                notifyDataSetChanged();
            }
        }
        return i2;
    }

    @Override
    public int expandAll(int i, boolean z) {
        // The second argument is inverted into the notify flag, while the animate flag is always
        // passed as true.
        return expandAll(i, true, !z);
    }

    @Override
    public void expandAll() {
        // Iterating from the last row to the first keeps rows inserted under one item from
        // shifting the indexes of items not yet visited.
        for (int size = this.mData.size() - 1; size >= 0; size--) {
            expandAll(size + getHeaderLayoutCount(), false, false);
        }
    }

    @Override
    public int collapse(int i, boolean z, boolean z2) {
        int i1 = i - getHeaderLayoutCount();
        IExpandable expandable = getExpandableItem(i1);
        if (expandable == null) {
            return 0;
        }
        // The count is taken while the item is still flagged as expanded, because
        // recursiveCollapse returns 0 for a collapsed item.
        int count = recursiveCollapse(i1);
        expandable.setExpanded(false);
        if (z2) {
            if (z) {
                notifyItemChanged(i);
                notifyItemRangeRemoved(i + 1, count);
            } else {
                notifyDataSetChanged();
            }
        }
        return count;
    }

    @Override
    public int collapse(int i, boolean z) {
        return collapse(i, z, true);
    }

    @Override
    public int collapse(int i) {
        return collapse(i, true, true);
    }

    @Override
    public int expand(int i, boolean z, boolean z2) {
        int i1 = i - getHeaderLayoutCount();
        IExpandable expandable = getExpandableItem(i1);
        int i2 = 0;
        if (expandable == null) {
            return 0;
        }
        if (!hasSubItems(expandable)) {
            expandable.setExpanded(true);
            notifyItemChanged(i);
            return 0;
        }
        // An item that is already expanded adds nothing, and it returns 0, but it is still
        // notified when z2 is set.
        if (!expandable.isExpanded()) {
            List subItems = expandable.getSubItems();
            this.mData.addAll(i1 + 1, subItems);
            i2 = 0 + recursiveExpand(i1 + 1, subItems);
            expandable.setExpanded(true);
        }
        if (z2) {
            if (z) {
                notifyItemChanged(i);
                notifyItemRangeInserted(i + 1, i2);
            } else {
                notifyDataSetChanged();
            }
        }
        return i2;
    }

    @Override
    public int expand(int i, boolean z) {
        return expand(i, z, true);
    }

    @Override
    public int expand(int i) {
        return expand(i, true, true);
    }
}
