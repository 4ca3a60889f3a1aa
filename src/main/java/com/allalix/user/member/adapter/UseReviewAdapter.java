/*
 * Feeds a RecyclerView with a header row showing the total review count, followed by one row per
 * review comment. setReview stores the MemberReview and passes its comments to the base adapter's
 * data. Row 0 uses view type 0 and the header layout; every later row uses type 1 and reads the
 * comment at its position minus one. getLastAnchor returns the anchor of the last comment row.
 */
package com.allalix.user.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.user.R;
import com.allalix.user.member.activity.DetailedReviewActivity;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.activities.entity.MemberReview;

public class UseReviewAdapter extends BaseRecyclerAdapter<MemberReview.CommentsBean,
        RecyclerView.ViewHolder> {

    /**
     * Null until setReview is called; while it is null, the adapter reports zero rows even if data
     * is present.
     */
    public MemberReview review;

    public UseReviewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // Counts the comments plus one header row; for example, 10 comments give 11 rows.
        if (review != null) {
            return super.getItemCount() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ViewHolderOne holderOne = (ViewHolderOne) holder;
            // The header shows review.getTotal(), which can differ from the number of comments
            // currently loaded.
            holderOne.reviewNumView.setText("全部评价(" + review.getTotal() + ")");
        } else {
            // Position 0 is the header, so comments start one position later.
            MemberReview.CommentsBean item = dataList.get(position - 1);
            ViewHolderTwo holderTwo = (ViewHolderTwo) holder;
            holderTwo.nameView.setText(item.getName());
            holderTwo.schoolView.setText(item.getSchoolName());
            holderTwo.timeView.setText(DateUtils.formatDay(item.getCommentTime()));
            holderTwo.commentView.setText(item.getComment());

            // The listener captures this row's item, so a tap opens DetailedReviewActivity for
            // that comment.
            holderTwo.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailedReviewActivity.actionStart(context, item);
                }
            });

            float score = item.getScore();
            holderTwo.ratingBar.setRating(score);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout;
        // Type 1 gets a comment row; any other type, which here is only 0, gets the header.
        if (viewType == 1) {
            layout = LayoutInflater.from(context).inflate(R.layout.item_user_review, parent, false);
            return new ViewHolderTwo(layout);
        } else {
            layout = LayoutInflater.from(context).inflate(R.layout.item_user_review_top, parent, false);
            return new ViewHolderOne(layout);
        }
    }

    public String getLastAnchor() {
        // The item count minus two is the index of the last comment: with 5 comments the count is
        // 6, so getItem(4) returns the fifth comment. When getItem yields null, an empty string is
        // returned instead.
        MemberReview.CommentsBean lastBean = getItem(getItemCount() - 2);
        if (lastBean == null) {
            return "";
        } else {
            return lastBean.getAnchor();
        }
    }

    /**
     * The review must be non-null, because its comments are read right away. Once it is set, the
     * header row and comment rows appear.
     */
    public void setReview(MemberReview review) {
        this.review = review;
        setData(this.review.getComments());
    }

    /**
     * Holder for a comment row: the name, school, time and comment texts plus the score's rating
     * bar.
     */
    public static class ViewHolderTwo extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView schoolView;
        public TextView timeView;
        public TextView commentView;
        public RatingBar ratingBar;

        public ViewHolderTwo(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_user_name);
            schoolView = (TextView) view.findViewById(R.id.tv_user_school);
            timeView = (TextView) view.findViewById(R.id.tv_review_time);
            commentView = (TextView) view.findViewById(R.id.tv_comment);

            ratingBar = (RatingBar) view.findViewById(R.id.item_rb);

        }
    }

    /**
     * Holder for the header row that shows the total review count.
     */
    public static class ViewHolderOne extends RecyclerView.ViewHolder {
        public TextView reviewNumView;

        public ViewHolderOne(View view) {
            super(view);
            reviewNumView = (TextView) view.findViewById(R.id.tv_review_num);
        }
    }
}
