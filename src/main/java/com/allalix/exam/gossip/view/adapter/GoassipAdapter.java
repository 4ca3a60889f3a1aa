/*
 * Shows a progress ranking of students in a RecyclerView, with one summary header at adapter
 * position 0 followed by one row per RankListBean. Callers push header data through
 * updatePaperScores or updateFullScores, which store it in fields and refresh only position 0.
 * onBindViewHolder reads those fields when it binds the header. rankType is read once in the
 * constructor and decides both whether rows show rank progress or star counts and how the header's
 * tip and help icon look.
 */
package com.allalix.exam.gossip.view.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.exam.R;
import com.allalix.exam.gossip.view.ProgressStarView;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.v3.exam.entity.GossipReportsProgressRank;

public class GoassipAdapter extends BaseRecyclerAdapter<GossipReportsProgressRank.RankListBean, RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_HEADER = 0;
    /**
     * Paper-level maxima, shown in the header whenever subject is not "全科"; they stay 0 until
     * updatePaperScores is called.
     */
    public float paperClassMaxScore;
    public float paperGradeMaxScore;
    public float fullClassMaxScore;
    public float fullGradeMaxScore;
    /**
     * Held as percentages (already multiplied by 100), so binding only appends "%".
     */
    public float classScoreRate;
    public float gradeScoreRate;
    public String paperName;
    public String paperRemark;
    public String subject;
    public String fullExamName;
    /**
     * Values 2 and 3 switch rows to rank progress and hide the help icon; any other value uses
     * star counts.
     */
    public int rankType;

    public OnClickHelpListener helpListener;

    public GoassipAdapter(Context context, String rankKey, String subject, OnClickHelpListener clickHelpListener) {
        super(context);
        this.helpListener = clickHelpListener;
        this.subject = subject;
        // The rank type comes from the school config under rankKey, with "config_type_grade"
        // passed as the second argument.
        rankType = HfsCommonPref.getSchoolConfig().getRankType(rankKey, "config_type_grade");
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty data list still yields a count of 1.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderView(LayoutInflater.from(mContext).inflate(R.layout.view_gossip_item_header, parent, false), helpListener, rankType);
        }
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_gossip_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            ViewHolder itemHolder = (ViewHolder) holder;
            // Adapter positions are shifted by one because of the header: position 1 reads data
            // index 0.
            GossipReportsProgressRank.RankListBean bean = getItem(position - 1);
            itemHolder.mStudentNameTV.setText(bean.getName());
            itemHolder.mClassNameTv.setText(bean.getClassName() + "班");
            // rank types 2 and 3 show the rank progress instead of the star count
            if (rankType == 2 || rankType == 3) {
                itemHolder.starView.setStars(bean.getRankProgress(), true);
            } else {
                itemHolder.starView.setStars(bean.getProgressStarNum(), false);
            }
            // Positions 1 to 3 are the top three students and get medal drawables instead of a
            // number.
            if (position == 1) {
                itemHolder.mListNumberTv.setText("");
                itemHolder.mListNumberTv.setBackgroundResource(R.drawable.rank_icon_01);
            } else if (position == 2) {
                itemHolder.mListNumberTv.setText("");
                itemHolder.mListNumberTv.setBackgroundResource(R.drawable.rank_icon_02);
            } else if (position == 3) {
                itemHolder.mListNumberTv.setText("");
                itemHolder.mListNumberTv.setBackgroundResource(R.drawable.rank_icon_03);
            } else {
                // Positions below 10 get a leading zero, e.g. position 7 shows " 07" while 12
                // shows " 12"; the transparent background clears any medal left by a recycled
                // holder.
                itemHolder.mListNumberTv.setText(position < 10 ? " 0" + position : " " + position);
                itemHolder.mListNumberTv.setBackgroundResource(R.color.transparent);
            }
            // The last row gets the footer background: with 5 students the count is 6, so position
            // 5 uses bg_exam_up_list_foot.
            if (position == getItemCount() - 1) {
                itemHolder.mRootLayout.setBackgroundResource(R.drawable.bg_exam_up_list_foot);
            } else {
                itemHolder.mRootLayout.setBackgroundResource(R.drawable.bg_exam_up_list_body);
            }
        } else {
            HeaderView headerView = (HeaderView) holder;
            // A count of 1 means the data list is empty and only the header exists, so the no-data
            // text replaces the header content.
            boolean empty = getItemCount() == 1;
            if (empty) {
                headerView.mNoDataView.setVisibility(View.VISIBLE);
                headerView.mHeaderView.setVisibility(View.GONE);
            } else {
                headerView.mNoDataView.setVisibility(View.GONE);
                headerView.mHeaderView.setVisibility(View.VISIBLE);
            }
            // The "全科" subject shows the full-exam maxima and name; any other subject shows the
            // paper values.
            if (TextUtils.equals(subject, "全科")) {
                headerView.mClassMaxScore.setText(CommonUtils.formatNumber(fullClassMaxScore));
                headerView.mGradeMaxScore.setText(CommonUtils.formatNumber(fullGradeMaxScore));
                headerView.mExamDes.setText(Html.fromHtml(mContext.getResources().getString(R.string.gossip_exam, fullExamName)));
                // The top tip row is hidden when no full exam name has been set yet.
                headerView.setTopTipVisibility(TextUtils.isEmpty(fullExamName) ? View.GONE : View.VISIBLE);
            } else {
                // Without a remark the gossip_paper1 string is used with three arguments;
                // otherwise gossip_paper takes the remark as a fourth.
                if (TextUtils.isEmpty(paperRemark)) {
                    headerView.mExamDes.setText(Html.fromHtml(mContext.getResources().getString(R.string.gossip_paper1, paperName, CommonUtils.formatNumber(classScoreRate) + "%", CommonUtils.formatNumber(gradeScoreRate) + "%")));
                } else {
                    headerView.mExamDes.setText(Html.fromHtml(mContext.getResources().getString(R.string.gossip_paper, paperName, CommonUtils.formatNumber(classScoreRate) + "%", CommonUtils.formatNumber(gradeScoreRate) + "%", paperRemark)));
                }
                headerView.mClassMaxScore.setText(CommonUtils.formatNumber(paperClassMaxScore));
                headerView.mGradeMaxScore.setText(CommonUtils.formatNumber(paperGradeMaxScore));
            }
        }
    }

    /**
     * Holds the header views; rankType is fixed when the holder is built, so help-icon visibility
     * and tip text do not change on later binds.
     */
    public static class HeaderView extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_head)
        LinearLayout mTopTipLayout;
        @BindView(R.id.examDes)
        TextView mExamDes;
        @BindView(R.id.classMaxScore)
        TextView mClassMaxScore;
        @BindView(R.id.gradeMaxScore)
        TextView mGradeMaxScore;
        @BindView(R.id.noDataView)
        TextView mNoDataView;
        @BindView(R.id.headerView)
        LinearLayout mHeaderView;
        @BindView(R.id.iv_help)
        View ivHelp;
        @BindView(R.id.tv_progress_tip)
        TextView tvProgressTip;

        public void setTopTipVisibility(int visibility) {
            mTopTipLayout.setVisibility(visibility);
        }

        public HeaderView(View itemView, OnClickHelpListener listener, int rankType) {
            super(itemView);
            // Fields are filled here, so bind must run before any of them is touched below.
            ButterKnife.bind(this, itemView);
            if (rankType == 2 || rankType == 3) {
                ivHelp.setVisibility(View.GONE);
                tvProgressTip.setText("年级进步");
            } else {
                tvProgressTip.setText("年级进步之星");
                ivHelp.setVisibility(View.VISIBLE);
                // The listener may be null; the click is then ignored.
                ivHelp.setOnClickListener(view -> {
                    if (listener != null)
                        listener.onHelpClicked();
                });
            }
        }
    }

    /**
     * Holds one ranking row's views, which the binding fills in at construction.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.listNumberTv)
        TextView mListNumberTv;
        @BindView(R.id.studentNameTV)
        TextView mStudentNameTV;
        @BindView(R.id.classNameTv)
        TextView mClassNameTv;
        @BindView(R.id.rootLayout)
        LinearLayout mRootLayout;
        @BindView(R.id.progress_start_view)
        ProgressStarView starView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 设置排行榜的试卷信息
     */
    public void updatePaperScores(float paperClassMaxScore, float paperGradeMaxScore, String paperName, String paperRemark, float classScoreRate, float gradeScoreRate) {
        // Rates arrive as fractions and are scaled here, e.g. 0.875 becomes 87.5, which the header
        // shows as the formatted number plus "%".
        this.paperClassMaxScore = paperClassMaxScore;
        this.paperGradeMaxScore = paperGradeMaxScore;
        this.paperRemark = paperRemark;
        this.paperName = paperName;
        this.classScoreRate = classScoreRate * 100;
        this.gradeScoreRate = gradeScoreRate * 100;
        // Only the header depends on these values, so only position 0 is rebound.
        notifyItemChanged(0);
    }

    /**
     * 设置全科排行榜的信息
     */
    public void updateFullScores(float fullClassMaxScore, float fullGradeMaxScore, String fullExamName) {
        // These values are shown only while subject is "全科"; position 0 is refreshed so the header
        // picks them up.
        this.fullClassMaxScore = fullClassMaxScore;
        this.fullGradeMaxScore = fullGradeMaxScore;
        this.fullExamName = fullExamName;
        notifyItemChanged(0);
    }

    /**
     * Called when the header's help icon is tapped, which happens only for rank types other than 2
     * and 3.
     */
    public interface OnClickHelpListener {
        void onHelpClicked();
    }
}
