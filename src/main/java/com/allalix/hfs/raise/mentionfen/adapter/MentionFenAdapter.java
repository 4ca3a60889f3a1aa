/*
 * Binds each MentionFenSubjects row to a list item that shows the subject icon, name and member
 * count, plus a state view. The state view's text, width, colors and enabled state depend on the
 * row's join state. A tap on the state view forwards the holder's current adapter position to the
 * IJoin listener given to the three-argument constructor; the one-argument constructor leaves that
 * listener null.
 */
package com.allalix.hfs.raise.mentionfen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.mentionfen.MentionFenSubjects;
import com.allalix.ui.YxDisplayUtil;

import java.util.List;

public class MentionFenAdapter extends BaseRecyclerAdapter<MentionFenSubjects, MentionFenAdapter.ViewHolder> {
    /**
     * Receives state-view taps, so it must be non-null whenever rows are bound and tapped.
     */
    public IJoin joinListener;

    public MentionFenAdapter(Context context) {
        super(context);
    }

    public MentionFenAdapter(Context context, List<MentionFenSubjects> list, IJoin joinListener) {
        super(context, list);
        this.joinListener = joinListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_mentionfen_subjects_student, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        final MentionFenSubjects mentionFenSubjects = getItem(position);
        viewHolder.titleView.setText(mentionFenSubjects.getSubjectName());
        viewHolder.joinCountView.setText(mentionFenSubjects.getSubjectJoinCount() + "人参加");
        // Reset on every bind because states 3 and 4 hide the count and holders are recycled
        // across rows.
        viewHolder.joinCountView.setVisibility(View.VISIBLE);
        // Widths are 40dp for states 0 and 1 and 60dp for states 3 and 4. Only states 0 and 3
        // leave the view enabled, so only those rows turn a tap into an onPlanClick call.
        switch (mentionFenSubjects.getJoinState()) {
            case 0:
                setViewWidth(40, viewHolder.stateView);
                viewHolder.stateView.setText("参加");
                viewHolder.stateView.setEnabled(true);
                viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.c03));
                viewHolder.stateView.setBackgroundResource(R.drawable.bg_mention_item_click_selector);
                break;
            case 1:
                setViewWidth(40, viewHolder.stateView);
                viewHolder.stateView.setBackgroundColor(context.getResources().getColor(R.color.c03));
                viewHolder.stateView.setTextAppearance(context, R.style.SingleTextStyle_72);
                viewHolder.stateView.setText("已参加");
                viewHolder.stateView.setEnabled(false);
                viewHolder.stateView.setBackgroundColor(context.getResources().getColor(R.color.c01));
                viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.r09));
                break;
            case 3:
                setViewWidth(60, viewHolder.stateView);
                viewHolder.joinCountView.setVisibility(View.GONE);
                viewHolder.stateView.setText("放弃计划");
                viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.r01));
                viewHolder.stateView.setBackgroundColor(context.getResources().getColor(R.color.c01));
                viewHolder.stateView.setEnabled(true);
                // This drawable replaces the c01 color set above, since both calls set the
                // background.
                viewHolder.stateView.setBackgroundResource(R.drawable.bg_mention_znlxtv_set_selector);
                break;
            case 4:
                setViewWidth(60, viewHolder.stateView);
                viewHolder.joinCountView.setVisibility(View.GONE);
                viewHolder.stateView.setText("未参加");
                viewHolder.stateView.setEnabled(false);
                viewHolder.stateView.setBackgroundColor(context.getResources().getColor(R.color.c01));
                viewHolder.stateView.setTextAppearance(context, R.style.SingleTextStyle_72);
                viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.r09));
                break;
            // Any other state leaves the state view as the recycled holder last showed it.
            default:
                break;
        }
        // The divider is hidden only under the last row.
        if (position == getItemCount() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        // The position is read at tap time rather than taken from the bound position, so it stays
        // correct after rows move without a rebind.
        viewHolder.stateView.setOnClickListener(v -> joinListener.onPlanClick(viewHolder.getAdapterPosition()));
        viewHolder.iconView.setImageResource(mentionFenSubjects.getSubjectIcon());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView joinCountView;
        public ImageView iconView;
        public TextView stateView;
        public View dividerView;

        public ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.subjectTitle);
            joinCountView = (TextView) view.findViewById(R.id.subjectJoinCount);
            iconView = (ImageView) view.findViewById(R.id.subjectIcon);
            stateView = (TextView) view.findViewById(R.id.subjectJoinState);
            dividerView = view.findViewById(R.id.mention_line2);
        }
    }

    // Width is given in dp and converted to pixels
    public final void setViewWidth(int width, TextView view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = YxDisplayUtil.dpToPx(context, width);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Implemented by SmartExerciseMentionActivity, which takes the row position and opens its
     * give-up dialog.
     */
    public interface IJoin {
        void onPlanClick(int position);
    }
}
