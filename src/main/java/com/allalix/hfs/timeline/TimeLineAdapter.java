/*
 * Renders one subject's knowledge timeline as a list. Each row shows an entry's name, a star
 * rating derived from its mastery level, its formatted importance, and a badge if it has been
 * practiced. The adapter-wide subject chooses the importance icon for every row. It is also passed
 * along when a row's analyse button opens the knowledge detail route for that row's entry.
 */
package com.allalix.hfs.timeline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.router.ArouterNavigator;
import com.router.RouteBuilder;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.R;
import com.allalix.hfs.UrlHelper;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.utils.ImportanceFormatter;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLine;

class TimeLineAdapter extends BaseRecyclerAdapter<KnowledgeTimeLine.TimelineBean, TimeLineAdapter.TimeLineHolder> {

    /**
     * Same value for every row; set once in the constructor.
     */
    private int subject;

    TimeLineAdapter(Context context, int subject) {
        super(context);
        this.subject = subject;
    }

    @Override
    public TimeLineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row takes layout params from the RecyclerView while the
        // RecyclerView attaches it itself.
        return new TimeLineHolder(LayoutInflater.from(context).inflate(R.layout.item_timeline_knowledge, parent, false));
    }

    @Override
    public void onBindViewHolder(TimeLineHolder holder, int position) {
        holder.bind(getItem(position));
    }

    class TimeLineHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_importance)
        TextView mTvImportance;
        @BindView(R.id.iv_importance)
        ImageView mIvImportance;
        @BindView(R.id.rating_bar)
        RatingBar mRatingBar;
        @BindView(R.id.tv_knowledge_name)
        TextView mTvKnowledgeName;
        @BindView(R.id.iv_practiced_badge)
        ImageView mIvPracticedBadge;
        /**
         * Entry from the last bind call; the click handler reads it, so a row must be bound before
         * its button is used.
         */
        KnowledgeTimeLine.TimelineBean timeline;

        TimeLineHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(KnowledgeTimeLine.TimelineBean timeline) {
            this.timeline = timeline;
            mIvImportance.setImageResource(ImportanceIconMapper.getIcon(subject));
            // Mastery is halved into stars, e.g. a level of 7 gives a rating of 3.5.
            mRatingBar.setRating(timeline.getMasteryLevel() * 0.5f);
            mTvKnowledgeName.setText(timeline.getKnowledgeName());
            // GONE rather than INVISIBLE, so rows without the badge leave no empty space for it.
            mIvPracticedBadge.setVisibility(timeline.isHasPracticed() ? View.VISIBLE : View.GONE);
            mTvImportance.setText(ImportanceFormatter.format(timeline.getImportance()));
        }

        @OnClick(R.id.btn_analyse)
        void navigateToKnowledgeDetails() {
            MobclickAgent.onEvent(context, "kb_xxjd_Bzsd");
            RouteBuilder builder = ArouterNavigator.getInstance().build(context, UrlHelper.getRoute("knowledge/knowledgeDetailActivity"));
            // The route receives the subject, the entry's id and name, and a page index of 0.
            builder.with("subject", subject);
            builder.with("knowledge_id", timeline.getKnowledgeId());
            builder.with("knowledge_name", timeline.getKnowledgeName());
            builder.with("page", 0);
            builder.navigate();
        }

    }
}
