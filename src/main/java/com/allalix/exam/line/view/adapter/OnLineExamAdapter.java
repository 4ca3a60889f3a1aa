/*
 * Shows online exams in a RecyclerView, one row per exam, on top of a base adapter that owns the
 * data list. setData keeps the base adapter's list in exams, and onBindViewHolder reads only from
 * that field. Until setData runs, binding does nothing beyond the base adapter's own work. Each
 * row's status picks which buttons and icon show. The first and last rows also show a top or
 * bottom view. Taps on the two buttons go to the registered listener with a flag that tells them
 * apart.
 */
package com.allalix.exam.line.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.button.YxButton;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.online.entity.OnlineExam;

import java.util.List;

public class OnLineExamAdapter extends BaseRecyclerAdapter<OnlineExam.ExamsBean, OnLineExamAdapter.ViewHolder> {
    /**
     * Receives button taps; while null, taps do nothing.
     */
    public ChoiceOnItemClickListener itemClickListener;
    /**
     * The same list object returned by getDataList; null until setData is called.
     */
    public List<OnlineExam.ExamsBean> exams;
    public Context context;

    public OnLineExamAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void addData(List<OnlineExam.ExamsBean> data) {
        super.addData(data);
        // Rebinds the row that was last before this batch (index previous count minus one), since
        // only the last row shows the bottom view. With 5 rows plus 3 appended, count is 8 and row
        // 4 is refreshed. Runs only when at least one row came before.
        if (!ListUtils.isEmpty(data) && getItemCount() > data.size()) {
            // getItemCount is read after super.addData, so it already includes the new rows;
            // subtracting the batch size gives the old count.
            notifyItemChanged(getItemCount() - data.size() - 1);
        }
    }

    /**
     * Keeps a reference to the base adapter's list, which addData grows; onBindViewHolder reads from exams.
     */
    @Override
    public void setData(List<OnlineExam.ExamsBean> data) {
        super.setData(data);
        exams = getDataList();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // A null list or a position outside 0 to size-1 leaves the row as the base adapter bound
        // it.
        if (exams != null && exams.size() > position && position > -1) {
            // A one-row list shows both top and bottom views, since position 0 is then also
            // size-1.
            if (position == 0) {
                holder.mLlTopView.setVisibility(View.VISIBLE);
            } else {
                holder.mLlTopView.setVisibility(View.GONE);
            }
            if (position == exams.size() - 1) {
                holder.mLlBottomView.setVisibility(View.VISIBLE);
            } else {
                holder.mLlBottomView.setVisibility(View.GONE);
            }
            OnlineExam.ExamsBean exam = exams.get(position);
            // Status 0 shows the begin button, 1 shows the prepare button, and 2 shows neither but
            // shows tvContainer. Any other value leaves these views as they were for the item this
            // recycled holder showed before.
            switch (exam.getStatus()) {

                case 0:
                    holder.btnBegin.setVisibility(View.VISIBLE);
                    holder.btnPrepare.setVisibility(View.GONE);
                    holder.ivIconType.setImageResource(R.drawable.zycy_img_jxz);
                    holder.tvContainer.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.btnBegin.setVisibility(View.GONE);
                    holder.btnPrepare.setVisibility(View.VISIBLE);
                    holder.ivIconType.setImageResource(R.drawable.zycy_img_wks);
                    holder.tvContainer.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.btnBegin.setVisibility(View.GONE);
                    holder.btnPrepare.setVisibility(View.GONE);
                    holder.ivIconType.setImageResource(R.drawable.zycy_img_yjs);
                    holder.tvContainer.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // Answer status 2 shows the ytj icon; every other value hides it.
            if (exam.getAnswerStatus() == 2) {
                holder.mIvIconYtj.setVisibility(View.VISIBLE);
            } else {
                holder.mIvIconYtj.setVisibility(View.GONE);
            }
            holder.tvNameSubject.setText(exam.getSubject());
            // The start date, formatted yyyy-MM-dd, is appended straight after the name with no
            // separator.
            holder.tvNameExam.setText(exam.getName() + DateUtils.formatWithPattern(exam.getStartTime(), "yyyy-MM-dd"));
            // Time text is set only when end is after start; otherwise it is cleared so the
            // recycled holder does not keep its previous text.
            if (exam.getEndTime() > exam.getStartTime()) {
                holder.tvTimeSubject.setText("测验时间: " + DateUtils.formatDateMinute(exam.getStartTime())
                        + "-" + DateUtils.formatTime(exam.getEndTime()));
            } else {
                holder.tvTimeSubject.setText("");
            }
            // Listeners are replaced on each bind and capture this row's exam, so a recycled
            // holder always reports the exam bound last; the begin button passes true.
            holder.btnBegin.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onExamClick(exam, true);
                }
            });
            // The prepare button passes false for the same exam.
            holder.btnPrepare.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onExamClick(exam, false);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for layout params but not attached; RecyclerView attaches the
        // row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_exam, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The click lambdas read the field at tap time, so a listener set later also applies to rows
     * already bound.
     */
    public void setOnItemClickListener(ChoiceOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Holds one row's views; the constructor fills the annotated fields through the generated
     * binding class.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.tv_name_subject)
        TextView tvNameSubject;
        @BindView(R2.id.tv_name_exam)
        TextView tvNameExam;
        @BindView(R2.id.btn_begin)
        YxButton btnBegin;
        @BindView(R2.id.btn_prepare)
        YxButton btnPrepare;
        @BindView(R2.id.tv_container)
        TextView tvContainer;
        @BindView(R2.id.ll_title_online_exam)
        LinearLayout llTitleOnlineExam;
        @BindView(R2.id.tv_time_subject)
        TextView tvTimeSubject;
        @BindView(R2.id.iv_icon_type)
        ImageView ivIconType;
        @BindView(R2.id.ll_top_view)
        TextView mLlTopView;
        @BindView(R2.id.ll_bottom_view)
        TextView mLlBottomView;
        @BindView(R2.id.iv_icon_ytj)
        ImageView mIvIconYtj;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills all annotated fields; throws if the inflated row lacks any of them.
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Called with the tapped row's exam; isExam is true for the begin button and false for the
     * prepare button.
     */
    public interface ChoiceOnItemClickListener {
        void onExamClick(OnlineExam.ExamsBean exam, boolean isExam);
    }

}
