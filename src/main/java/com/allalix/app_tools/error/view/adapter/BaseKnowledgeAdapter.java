/*
 * Base for knowledge-tree adapters: it binds the check icon of type-1004 rows and owns the
 * selection map those rows read. Selections are keyed by each item's getMapKey, so adding an item
 * whose key is already present is ignored. The add and remove methods fire their callback only
 * when the map actually changes. Neither method refreshes the list, so callers must rebind the
 * affected rows before new icons appear. Subclasses register further row types and call
 * super.convert before their own binding.
 */
package com.allalix.app_tools.error.view.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.allalix.app_tools.R;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class BaseKnowledgeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public HashMap<String, KnowledgeChildren> selectedItems = new HashMap<>();

    public BaseKnowledgeAdapter() {
        super(new ArrayList<>());
        addItemType(1004, R.layout.layout_child_three_item);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MultiItemEntity item) {
        // Only type 1004 is bound here; other types pass through untouched so that subclasses can
        // bind them.
        switch (item.getItemType()) {
            case 1004:
                KnowledgeChildren bookOutlineChildren = (KnowledgeChildren) item;
                ImageView ivCheck = helper.getView(R.id.ivCheck);
                String id = bookOutlineChildren.getMapKey();
                if (selectedItems != null && selectedItems.containsKey(id)) {
                    ivCheck.setImageResource(R.drawable.app_tools_icon_theme_check);
                } else {
                    ivCheck.setImageResource(R.drawable.popup_choose_available);
                }
                break;
        }
    }

    public HashMap<String, KnowledgeChildren> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Returns a fresh list, empty when the map is null; its order follows HashMap iteration, not
     * the order in which items were selected.
     */
    public List<KnowledgeChildren> getSelectedList() {
        List<KnowledgeChildren> result = new ArrayList<>();
        if (selectedItems != null) {
            result.addAll(selectedItems.values());
        }
        return result;
    }

    public void addSelected(KnowledgeChildren item, Function1<KnowledgeChildren, Unit> callBack) {
        String id = item.getMapKey();
        if (!selectedItems.containsKey(id)) {
            selectedItems.put(id, item);
            if (callBack != null) {
                callBack.invoke(item);
            }
        }
    }

    public void removeSelected(String id, Function1<String, Unit> callBack) {
        if (selectedItems.containsKey(id)) {
            selectedItems.remove(id);
            if (callBack != null) {
                callBack.invoke(id);
            }
        }
    }


    public void setLeftDrawable(TextView textView, int leftDrawable) {
        if (leftDrawable == 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
        Drawable drawable = mContext.getDrawable(leftDrawable);
        // setCompoundDrawables needs bounds already set, so they are taken from the drawable's
        // minimum size; a zero resource id instead clears all four drawables.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

}
