/*
 * Feeds a RecyclerView that draws one column of bars per IntelligentExerciseCountItem, with two
 * bars built from the practice right and wrong counts. setItems stores the list, highlights the
 * last column, recomputes maxCount from zero and redraws, and both bars are scaled against that
 * one maximum so the tallest reaches four fifths of the banner height. Only the selected column
 * shows its numbers, and tapping a column reports its adapter position and item to the listener.
 */
package com.allalix.hfs.raise.raiseReport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.raiseReport.listener.OnIntelligentExerciseItemClickListener;
import com.allalix.yxrequest.raise.entity.IntelligentExerciseCountItem;

import java.util.List;

public class IntelligentExerciseCountAdapter
        extends BaseRecyclerAdapter<IntelligentExerciseCountItem, RecyclerView.ViewHolder>{

    public View emptyView;

    /**
     * Index of the column whose numbers are shown; it is moved to the last index whenever a
     * non-empty list is set.
     */
    public int selectedPosition;

    /**
     * Largest right or wrong count in the whole list; it is the shared denominator for both bar
     * heights.
     */
    public int maxCount = 0;

    public List<IntelligentExerciseCountItem> items;

    public OnIntelligentExerciseItemClickListener listener;

    public Context context;

    public IntelligentExerciseCountAdapter(Context context) {

        super(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {

        // A null list is treated like an empty one.
        if (items != null && items.size() > 0) {

            return items.size();
        } else {

            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates ExerciseViewHolder.
        final ExerciseViewHolder viewHolder = (ExerciseViewHolder) holder;

        final IntelligentExerciseCountItem item = items.get(position);

        // A null entry leaves the recycled holder showing its previous content.
        if(item == null){

            return;
        }

        // The largest count fills four fifths of the banner height
        float deltaHeight = viewHolder.bannerHeight * 4.0f / 5.0f;

        int rightCount = item.getPracticeRightCount();

        int wrongCount = item.getPracticeWrongCount();

        String date = item.getTime();

        // Unlike the error chart, selection here only toggles label visibility; the bar colors
        // come from the item layout and are not changed.
        if (selectedPosition == position) {

            viewHolder.rightCountTv.setText(String.valueOf(wrongCount));
            viewHolder.rightCountTv.setVisibility(View.VISIBLE);
            viewHolder.wrongCountTv.setText(String.valueOf(rightCount));
            viewHolder.wrongCountTv.setVisibility(View.VISIBLE);
        } else {

            viewHolder.rightCountTv.setVisibility(View.INVISIBLE);
            viewHolder.wrongCountTv.setVisibility(View.INVISIBLE);
        }
        viewHolder.dataTv.setText(date);
        ViewGroup.LayoutParams rightCountLayoutParams =
                viewHolder.rightCountIv.getLayoutParams();

        // The same scaling as the error chart: a 150 px banner gives deltaHeight 120, so a count
        // of 3 with maxCount 4 gives a height of 90, and an all-zero list gives 0 through the NaN
        // cast.
        rightCountLayoutParams.height = (int)(wrongCount / (float)maxCount * deltaHeight);

        viewHolder.rightCountIv.setLayoutParams(rightCountLayoutParams);

        ViewGroup.LayoutParams wrongCountLayoutParams =
                viewHolder.wrongCountIv.getLayoutParams();

        wrongCountLayoutParams.height = (int)(rightCount / (float)maxCount * deltaHeight);

        viewHolder.wrongCountIv.setLayoutParams(wrongCountLayoutParams);

        // The listener is set again on every bind to capture this item, and the position is read
        // when the click happens.
        viewHolder.bannerLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(null != listener){

                    listener.onItemClick(viewHolder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches item views itself.
        ExerciseViewHolder viewHolder =
                new ExerciseViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.intelligent_exercise_count_item_layout, parent, false));

        return viewHolder;
    }


    /**
     * The list is kept by reference, and an empty or null list leaves selectedPosition at its old
     * value.
     */
    public void setItems(List<IntelligentExerciseCountItem> items) {
        this.items = items;
        if(items != null && items.size() > 0){

            selectedPosition = this.items.size() - 1;
        }
        // Needed because updateMaxCount only raises the value, so a larger maximum from an earlier
        // list would otherwise carry over.
        maxCount = 0;
        updateMaxCount();
        notifyDataSetChanged();
    }

    @Override
    public void setEmptyView(View emptyView) {

        this.emptyView = emptyView;
    }

    /**
     * Only raises maxCount; for example, items with (right, wrong) counts of (2, 5) and (6, 1)
     * give 6.
     */
    private void updateMaxCount() {

        if (items != null && items.size() > 0) {

            for (int i = 0; i < items.size(); i++) {

                IntelligentExerciseCountItem item = items.get(i);
                if(item.getPracticeRightCount() > maxCount){

                    maxCount = item.getPracticeRightCount();
                }

                if (item.getPracticeWrongCount() > maxCount) {

                    maxCount = item.getPracticeWrongCount();
                }
            }
        }
    }

    /**
     * Rebinds all rows, so the old and new selected columns both update their labels.
     */
    public void setSelectedPosition(int position){

        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnIntelligentExerciseItemClickListener listener){

        this.listener = listener;
    }

    public static class ExerciseViewHolder extends RecyclerView.ViewHolder{

        public TextView rightCountTv;

        public TextView wrongCountTv;

        public TextView dataTv;

        public ImageView rightCountIv;

        public ImageView wrongCountIv;

        public LinearLayout bannerLl;

        public int bannerHeight;

        public ExerciseViewHolder(View itemView) {

            super(itemView);

            dataTv = itemView.findViewById(R.id.data_tv);

            rightCountTv = itemView.findViewById(R.id.right_count_tv);

            rightCountIv = itemView.findViewById(R.id.right_count_iv);

            wrongCountTv = itemView.findViewById(R.id.wrong_count_tv);

            wrongCountIv = itemView.findViewById(R.id.wrong_count_iv);

            bannerLl = itemView.findViewById(R.id.banner_ll);

            // Taken once from the declared layout height rather than a measured size, and used as
            // the base for deltaHeight on every bind.
            bannerHeight = bannerLl.getLayoutParams().height;
        }
    }
}
