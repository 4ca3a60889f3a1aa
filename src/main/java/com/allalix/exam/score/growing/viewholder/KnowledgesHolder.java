/*
 * Fills a list row with the student's weakest knowledge points as wrapping tag views, or shows an
 * empty message when there are none. bindKnowledges rebuilds the tags on each call using
 * createKnowledgeTag, and the more link opens the full knowledge list through openKnowledgeList.
 */
package com.allalix.exam.score.growing.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.flexbox.FlexboxLayout;
import com.allalix.exam.R;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.raise.entity.WeakestKnowledge;

import java.util.List;

public class KnowledgesHolder extends RecyclerView.ViewHolder {
    public TextView emptyView;
    public TextView moreView;
    public FlexboxLayout flexbox;
    public Context context;

    public KnowledgesHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        flexbox = (FlexboxLayout) itemView.findViewById(R.id.flexbox);
        emptyView = (TextView) itemView.findViewById(R.id.noKnowledgeTv);
        moreView = (TextView) itemView.findViewById(R.id.more);
    }

    public void bindKnowledges(Context context, List<WeakestKnowledge> knowledges) {
        moreView.setOnClickListener(v -> openKnowledgeList());
        // Holders are reused, so old tags are removed before visibility is decided. An empty list
        // shows only the empty message and hides the more link.
        flexbox.removeAllViews();
        if (CommonUtils.isEmpty(knowledges)) {
            flexbox.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
            return;
        } else {
            flexbox.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            moreView.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < knowledges.size(); i++) {
            WeakestKnowledge knowledge = knowledges.get(i);
            TextView knowledgeTv = createKnowledgeTag(context);
            knowledgeTv.setText(knowledge.getName());
            flexbox.addView(knowledgeTv);
        }
    }

    /**
     * Each tag is 28 dp tall and as wide as its text plus 13 dp of padding on each side. Margins
     * of 10 dp above and to the right keep wrapped tags apart in the flexbox.
     */
    public final TextView createKnowledgeTag(Context context) {
        TextView tag = new TextView(context);
        tag.setTextColor(context.getResources().getColor(R.color.c23));
        tag.setTextSize(14);
        tag.setBackgroundResource(R.drawable.bg_c29_corners_14dp);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                CommonUtils.dpToPx(context, 28));
        int padding = CommonUtils.dpToPx(context, 13);
        int spacing = CommonUtils.dpToPx(context, 10);
        tag.setPadding(padding, 0, padding, 0);
        tag.setGravity(Gravity.CENTER);
        params.setMargins(0, spacing, spacing, 0);
        tag.setLayoutParams(params);
        return tag;
    }

    public void openKnowledgeList() {
        // Records the analytics event with the holder's stored context, then routes to the
        // knowledge list by path.
        UmengEvent.onEvent(context, "exam_czda_Bgdbrzsd");
        ARouter.getInstance().build("/knowledge/KnowledgeListActivity")
                .navigation();
    }
}
