/*
 * Feeds a RecyclerView that draws one column of bars per ErrorExerciseCountItem, with three bars
 * for the Cuoti usage, master Cuoti and add-note counts. setCountItems stores the list, highlights
 * the last column, recomputes maxCount from zero and redraws. Every bar is then scaled against
 * that one shared maximum, so the tallest bar in the whole list reaches four fifths of the banner
 * height. The selected column is drawn in one color with its numbers shown, every other column in
 * another color with its numbers hidden. Tapping a column reports its current adapter position and
 * item to the registered listener.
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
import com.allalix.hfs.raise.raiseReport.listener.OnErrorExerciseItemClickListener;
import com.allalix.yxrequest.raise.entity.ErrorExerciseCountItem;

import java.util.List;

public class ErrorExerciseCountAdapter extends BaseRecyclerAdapter{

    public static final String TAG = "ErrorCountAdapter";

    public View emptyView;

    /**
     * Index of the highlighted column; it is moved to the last index whenever a non-empty list is
     * set, and left unchanged when the list is null or empty.
     */
    public int selectedPosition;

    /**
     * Largest single count across all items and all three kinds; it is the shared denominator for
     * every bar height.
     */
    public int maxCount = 0;

    public List<ErrorExerciseCountItem> items;

    public OnErrorExerciseItemClickListener listener;

    public Context context;

    public ErrorExerciseCountAdapter(Context context) {

        super(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {

        // A null list is treated like an empty one, so nothing is bound.
        if (items != null && items.size() > 0) {

            return items.size();
        } else {

            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        final MyViewHolder myHolder = (MyViewHolder) holder;

        final ErrorExerciseCountItem item = items.get(position);

        // A null entry leaves the holder showing whatever it was last bound to, since nothing is
        // reset before returning.
        if (item == null){

            return;
        }

        // The largest count fills four fifths of the banner height
        float deltaHeight = myHolder.bannerHeight * 4.0f / 5.0f;

        int errorUsageCount = item.getCuotiUsageCount();

        int markOkCount = item.getMasterCuotiCount();

        int addNoteCount = item.getAddNoteCount();

        String date = item.getTime();

        // Only the selected column gets the highlight color and visible numbers; INVISIBLE rather
        // than GONE keeps hidden labels taking up space, so columns stay aligned.
        if (position == selectedPosition) {

            myHolder.errorUsageIv.setBackgroundColor(
                    context.getResources().getColor(R.color.y01));

            myHolder.markOkIv.setBackgroundColor(
                    context.getResources().getColor(R.color.y01));

            myHolder.addNoteIv.setBackgroundColor(
                    context.getResources().getColor(R.color.y01));

            myHolder.errorUsageCountTv.setText(String.valueOf(errorUsageCount));
            myHolder.errorUsageCountTv.setVisibility(View.VISIBLE);
            myHolder.markOkCountTv.setText(String.valueOf(markOkCount));
            myHolder.markOkCountTv.setVisibility(View.VISIBLE);
            myHolder.addNoteCountTv.setText(String.valueOf(addNoteCount));
            myHolder.addNoteCountTv.setVisibility(View.VISIBLE);
        } else {

            myHolder.errorUsageIv.setBackgroundColor(
                    context.getResources().getColor(R.color.y04));

            myHolder.markOkIv.setBackgroundColor(
                    context.getResources().getColor(R.color.y04));

            myHolder.addNoteIv.setBackgroundColor(
                    context.getResources().getColor(R.color.y04));

            myHolder.errorUsageCountTv.setVisibility(View.INVISIBLE);
            myHolder.markOkCountTv.setVisibility(View.INVISIBLE);
            myHolder.addNoteCountTv.setVisibility(View.INVISIBLE);
        }
        myHolder.dateTv.setText(date);
        ViewGroup.LayoutParams errorUsageLayoutParams =
                myHolder.errorUsageIv.getLayoutParams();

        // Bar height is count / maxCount of deltaHeight, truncated: with a 200 px banner,
        // deltaHeight is 160, and a count of 5 with maxCount 8 gives (int)(0.625 × 160) = 100. If
        // every count is 0, maxCount stays 0, 0 / 0f is NaN, and the int cast turns NaN into 0.
        errorUsageLayoutParams.height = (int)(errorUsageCount / (float)maxCount * deltaHeight);

        myHolder.errorUsageIv.setLayoutParams(errorUsageLayoutParams);

        ViewGroup.LayoutParams markOkLayoutParams =
                myHolder.markOkIv.getLayoutParams();

        markOkLayoutParams.height = (int)(markOkCount / (float)maxCount * deltaHeight);

        myHolder.markOkIv.setLayoutParams(markOkLayoutParams);

        ViewGroup.LayoutParams addNoteLayoutParams =
                myHolder.addNoteIv.getLayoutParams();

        addNoteLayoutParams.height = (int)(addNoteCount / (float)maxCount * deltaHeight);

        myHolder.addNoteIv.setLayoutParams(addNoteLayoutParams);

        // A new listener is set on each bind so it captures this item, while the position is read
        // at click time through getAdapterPosition and can differ from the position that was
        // bound.
        myHolder.bannerLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(null != listener){

                    listener.onItemClick(myHolder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds item views to the parent itself.
        MyViewHolder viewHolder =
                new MyViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.error_exercise_count_item_layout, parent, false));

        return viewHolder;
    }

    @Override
    public void setEmptyView(View emptyView){

        this.emptyView = emptyView;
    }

    /**
     * Only ever raises maxCount, never lowers it, which is why callers reset it to 0 first; null
     * items are skipped. For example, items with counts (4, 2, 1) and (3, 7, 0) give 7.
     */
    public final void updateMaxCount() {

        if (items != null && items.size() > 0) {

            for (int i = 0; i < items.size(); i++) {

                ErrorExerciseCountItem item = items.get(i);
                if(item != null){

                    if(item.getCuotiUsageCount() > maxCount){

                        maxCount = item.getCuotiUsageCount();
                    }

                    if (item.getAddNoteCount() > maxCount) {

                        maxCount = item.getAddNoteCount();
                    }

                    if(item.getMasterCuotiCount() > maxCount){

                        maxCount = item.getMasterCuotiCount();
                    }
                }
            }
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView dateTv;

        public ImageView errorUsageIv;

        public ImageView markOkIv;

        public ImageView addNoteIv;

        public TextView errorUsageCountTv;

        public TextView markOkCountTv;

        public TextView addNoteCountTv;

        public LinearLayout bannerLl;

        public int bannerHeight;

        public MyViewHolder(View itemView) {

            super(itemView);

            dateTv = itemView.findViewById(R.id.date_tv);

            errorUsageIv = itemView.findViewById(R.id.error_usage_iv);

            markOkIv = itemView.findViewById(R.id.mark_ok_iv);

            addNoteIv = itemView.findViewById(R.id.add_note_iv);

            errorUsageCountTv = itemView.findViewById(R.id.error_usage_count_tv);

            markOkCountTv = itemView.findViewById(R.id.mark_ok_count_tv);

            addNoteCountTv = itemView.findViewById(R.id.add_note_count_tv);

            bannerLl = itemView.findViewById(R.id.banner_ll);

            // Read once from the layout params at creation, so it is the height the item layout
            // declares rather than a measured size.
            bannerHeight = bannerLl.getLayoutParams().height;
        }
    }

    /**
     * The list is kept by reference rather than copied, so later changes to it show up only after
     * the next notify.
     */
    public void setCountItems(List<ErrorExerciseCountItem> items){

        this.items = items;
        if(items != null && items.size() > 0){

            selectedPosition = this.items.size() - 1;
        }
        // The reset is needed because updateMaxCount only grows the value; without it, a larger
        // maximum left over from an earlier list would keep shrinking every bar.
        maxCount = 0;
        updateMaxCount();
        notifyDataSetChanged();
    }

    /**
     * Rebinds everything, so both the previous and the new highlighted column are redrawn.
     */
    public void setSelectedPosition(int position){

        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnErrorExerciseItemClickListener listener){

        this.listener = listener;
    }
}
