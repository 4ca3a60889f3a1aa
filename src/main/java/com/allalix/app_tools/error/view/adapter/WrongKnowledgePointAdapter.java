/*
 * Renders a knowledge tree, adding three group row types on top of the base adapter's checkable
 * child rows. After the base class draws the check icon, each KnowledgeChildren row gets the
 * following: a divider hidden on the first position, a bold name at level 0, an expand or collapse
 * icon unless it is a last node, and a left margin proportional to its level. A level-0 group
 * whose knowledgeIds contain the id of any selected item switches to the themed icon pair, so the
 * selection map drives both the check marks and the group icons.
 */
package com.allalix.app_tools.error.view.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.allalix.app_tools.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren;

import java.util.Iterator;

public class WrongKnowledgePointAdapter extends BaseKnowledgeAdapter {
    public WrongKnowledgePointAdapter() {
        super();
        addItemType(1003, R.layout.layout_group_item);
        addItemType(1001, R.layout.layout_group_item);
        addItemType(1002, R.layout.layout_group_item);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        if (!(item instanceof KnowledgeChildren)) {
            return;
        }
        KnowledgeChildren knowledgeChildren = (KnowledgeChildren) item;
        View lineView = helper.getView(R.id.line);
        int pos = helper.getAdapterPosition();
        lineView.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
        TextView tvName = helper.getView(R.id.tvName);
        tvName.setTypeface(knowledgeChildren.getLevel() != 0 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        //判断该层级下是否包含已选中的节点
        boolean containsSelected = false;
        // Only level-0 nodes are scanned, so deeper non-last rows always get the default icons;
        // the scan stops at the first selected id found among the group's knowledgeIds.
        if (knowledgeChildren.getLevel() == 0 && !ListUtils.isEmpty(knowledgeChildren.getKnowledgeIds()) && selectedItems != null) {
            Iterator<KnowledgeChildren> iterator = selectedItems.values().iterator();
            while (iterator.hasNext()) {
                KnowledgeChildren next = iterator.next();
                if (next != null && knowledgeChildren.getKnowledgeIds().contains(next.getId())) {
                    containsSelected = true;
                    break;
                }
            }
        }
        if (!knowledgeChildren.isLast()) {
            if (containsSelected) {
                helper.setText(R.id.tvName, knowledgeChildren.getName());
                // isExpanded picks one icon within a pair, while containsSelected alone decides
                // which pair is used.
                setLeftDrawable(helper.getView(R.id.tvName), !(knowledgeChildren.isExpanded()) ? R.drawable.app_tools_icon_add : R.drawable.app_tools_theme_jiao_hao);
            } else {
                helper.setText(R.id.tvName, knowledgeChildren.getName());
                setLeftDrawable(helper.getView(R.id.tvName), !(knowledgeChildren.isExpanded()) ? R.drawable.app_tools_default_add : R.drawable.app_tools_default_jiao_hao);
            }
        } else {
            helper.setText(R.id.tvName, knowledgeChildren.getName());
            setLeftDrawable(helper.getView(R.id.tvName), 0);

        }
        setIndent(helper.getView(R.id.tvName), knowledgeChildren.getLevel());
    }

    public int indentWidth = 0;

    /**
     * indentWidth is read once from the add icon's minimum width and then cached. Example: with a
     * 36 px icon and dpToPx(8) giving 24 px, a level-2 row gets a left margin of 2 × 60 = 120 px,
     * and level 0 gets none.
     */
    public final void setIndent(TextView textView, int level) {
        if (indentWidth == 0) {
            indentWidth = mContext.getDrawable(R.drawable.app_tools_icon_add).getMinimumWidth();
        }
        int textViewMargin = indentWidth + CommonUtils.dpToPx(8f);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        layoutParams.setMargins(level * textViewMargin, 0, 0, 0);
    }

}
