/*
 * Maps each RecyclerView view type to a MultiTypeHelper that builds its view holders, and keeps
 * the helpers in a LinkedHashMap whose insertion order doubles as a position index. Subclasses
 * supply getItemType, which getItemViewType returns unchanged, and onCreateViewHolder looks up the
 * helper by that type. Helpers keyed by FeedCustomType codes can be inserted at a position,
 * removed or refreshed. Each change sends the matching notify call for the index that indexOf
 * derives from key order.
 */
package com.allalix.hfs.base.mutiAdapter;

import android.content.Context;
import android.view.ViewGroup;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.yxrequest.feed.enums.FeedCustomType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 说明：按类型操作的adapter
 * 对于adapter的item，默认其type只可与类型一一对应
 * 支持自定义类型插入某个位置，但已存在的不予添加
 * 支持自定义类型删除功能
 * 支持根据某一个自定义View的位置进行改变
 */
public abstract class MultiTypeAdapter<T> extends BaseRecyclerAdapter<T, MultiViewHolder> {
    /**
     * Keys are view type codes, and the iteration order is the order in which helpers were put,
     * which indexOf and insertHelper treat as item positions.
     */
    public HashMap<Integer, MultiTypeHelper> helpers = new LinkedHashMap<>();
    public OnMultiTypeAdapterListener listener;

    public MultiTypeAdapter(Context mContent) {
        super(mContent);
    }

    public void setListener(OnMultiTypeAdapterListener listener) {
        this.listener = listener;
    }

    public abstract int getItemType(int position);

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    public HashMap<Integer, MultiTypeHelper> getHelpers() {
        return helpers == null ? new HashMap<Integer, MultiTypeHelper>() : helpers;
    }

    public MultiTypeHelper getHelper(int viewType) {
        return helpers.get(viewType);
    }

    public int indexOf(FeedCustomType type) {
        // Copies the keys into a list to find the type code's rank in insertion order, and returns
        // -1 when the type has no helper.
        return new ArrayList<>(getHelpers().keySet()).indexOf(type.getCode());
    }

    @Override
    public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A helper must be registered for every type that getItemType can return, because the
        // lookup result is used without a check.
        return helpers.get(viewType).createViewHolder(context, parent);
    }

    public <H> void putHelper(int viewType, MultiTypeHelper helper) {
        helpers.put(viewType, helper);
    }

    public void insertHelper(int position, FeedCustomType type, MultiTypeHelper customHelper) {
        int viewType = type.getCode();
        // For a duplicate type nothing is added, and only the existing position is refreshed.
        if (helpers.containsKey(viewType)) {

            notifyTypeChanged(type);
            return;
        }
        Object[] keys = helpers.keySet().toArray();
        // With three helpers, any position of 2 or more appends the new helper at the end.
        if (position >= helpers.size() - 1) {
            putHelper(viewType, customHelper);
            notifyItemChanged(helpers.size() - 1);
            return;
        }
        HashMap<Integer, MultiTypeHelper> newMaps = new LinkedHashMap<>();

        // Rebuilds the map so the new key lands just before the key at index position. For
        // example, keys A, B, C with position 1 become A, new, B, C.
        for (int i = 0; i < keys.length; i++) {
            Integer key = (Integer) keys[i];
            if (i == position) {
                newMaps.put(viewType, customHelper);
            }
            newMaps.put(key, helpers.get(key));
        }
        helpers = newMaps;
        notifyItemInserted(position);

    }

    public void removeHelper(FeedCustomType type) {
        int viewType = type.getCode();
        // 删除前记录位置，删除后已查不到
        int position = indexOf(type);
        MultiTypeHelper helper = helpers.remove(viewType);
        //如果成功删除了
        if (helper != null) {
            notifyItemRemoved(position);
        }
    }

    public void notifyTypeChanged(FeedCustomType type) {
        int position = indexOf(type);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }
}
