/*
 * Shows the recommended majors of one college, one row per MajorInfo in recommendInfo. Each row
 * gives the major's code, its plan figures (fee, plan count, schooling years) from the latest year
 * that has data, and a join button whose state reflects the user's choices. Two lookup maps drive
 * that button: choiceMap, supplied by the caller, says whether a major is chosen at all, and
 * indexMap, rebuilt from volunteerBean, gives its 1-based slot. setChoiceMap does not refresh the
 * list, so call it before setVolunteerBean or setRecommendInfo, which both call
 * notifyDataSetChanged.
 */
package com.allalix.career.simulationfill.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.career.R;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.career.simulationfill.entity.MajorInfo;
import com.allalix.yxrequest.career.simulationfill.entity.ProfessionBean;
import com.allalix.yxrequest.career.simulationfill.entity.RecommendInfo;
import com.allalix.yxrequest.career.simulationfill.entity.VolunteerBean;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ProfessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ItemClickListener itemClickListener;
    /**
     * Adapter position of the last join or slot tap, read at tap time and written just before the
     * listener is called.
     */
    public int clickedPosition;
    public RecommendInfo recommendInfo;
    public VolunteerBean volunteerBean;
    public Context context;
    /**
     * Keyed by major name concatenated with code; a non-empty value marks the major as already
     * chosen. May be null, which counts as nothing chosen.
     */
    public Map<String, String> choiceMap;
    /**
     * Maps name plus code to the 1-based position, stored as a string, of that major in
     * volunteerBean's choice list; rebuilt by buildChoiceIndex.
     */
    public Map<String, String> indexMap;
    /**
     * Taken once when the adapter is created and used as the lower bound for the year whose plan
     * data is shown.
     */
    public int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    public ProfessionAdapter(Context context) {
        this.indexMap = new HashMap<>();
        this.context = context;
    }

    public RecommendInfo getRecommendInfo() {
        return recommendInfo;
    }

    public VolunteerBean getVolunteerBean() {
        return volunteerBean;
    }

    @Override
    public int getItemCount() {
        // The row count comes from the major's count field, not the list size. onBindViewHolder
        // indexes getList() by position, so count must not exceed the list length. A null
        // recommendInfo or null major gives zero rows.
        return recommendInfo == null ? 0 :
                (recommendInfo.getMajor() == null) ? 0 : recommendInfo.getMajor().getCount();
    }

    /**
     * Requires volunteerBean and its choice to be non-null. Entries without a major are skipped
     * but still use up an index, e.g. a list of [A, none, B] maps A to 1 and B to 3. A later
     * duplicate of the same name plus code overwrites the earlier slot.
     */
    public void buildChoiceIndex() {
        indexMap.clear();
        if (volunteerBean.getChoice().getCount() == 0) return;
        for (int i = 0; i < volunteerBean.getChoice().getList().size(); i++) {
            if (volunteerBean.getChoice().getList().get(i).getMajor() != null)
                indexMap.put(volunteerBean.getChoice().getList().get(i).getMajor().getName() +
                        volunteerBean.getChoice().getList().get(i).getMajor().getCode(), ""+(i+1));
        }
    }

    /**
     * Does not rebuild indexMap; only setVolunteerBean does.
     */
    public void setRecommendInfo(RecommendInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setChoiceMap(Map<String, String> choiceMap) {
        this.choiceMap = choiceMap;
    }

    public void setVolunteerBean(VolunteerBean volunteerBean) {
        this.volunteerBean = volunteerBean;
        buildChoiceIndex();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final MajorInfo data = recommendInfo.getMajor().getList().get(position);
            viewHolder.nameTv.setText(data.getName());
            if (!TextUtils.isEmpty(data.getCode()))
                viewHolder.codeTv.setText(" " + data.getCode());
            else
                viewHolder.codeTv.setText("");

            int dataYear = recommendInfo.getData_year();
            // Starts from the later of the data year and the current year; e.g. a data year one
            // past the current year is used as is, otherwise the current year is used.
            dataYear = currentYear < dataYear ? dataYear : currentYear;

            if (data.getInfo() != null) {
                // step back year by year until plan data exists
                ProfessionBean professionBean = data.getInfo().get(dataYear + "");
                // If no year down to 0 has an entry, professionBean stays null and the cost, plan
                // and years views are left untouched for this bind.
                while (professionBean == null && dataYear > 0) {
                    dataYear -= 1;
                    professionBean = data.getInfo().get(dataYear + "");
                }
                if (professionBean != null) {
                    // -1 marks a missing value, and plan_fee is preferred over fee. When both are -1,
                    // costTv is cleared.
                    if (professionBean.getPlan_fee() != -1) {
                        viewHolder.costTv.setText(CommonUtils.formatFloat(professionBean.getPlan_fee(), 1));
                    } else if (professionBean.getFee() != -1) {
                        viewHolder.costTv.setText(CommonUtils.formatFloat(professionBean.getFee(), 1));
                    } else {
                        viewHolder.costTv.setText("");
                    }
                    // Only the last two digits of the year are shown; since this is an int
                    // remainder, a year ending in 05 yields 5 with no leading zero.
                    viewHolder.planTipTv.setText(dataYear % 100 + "年计划");
                    viewHolder.planTv.setText("" + professionBean.getPlan_num());
                    // Same -1 convention as the fee: the planned schooling length wins, then the
                    // general one, otherwise the text is cleared.
                    if (professionBean.getPlan_education_system() != -1) {
                        viewHolder.yearTv.setText("" + professionBean.getPlan_education_system());
                    } else if (professionBean.getEducation_system() != -1) {
                        viewHolder.yearTv.setText("" + professionBean.getEducation_system());
                    } else {
                        viewHolder.yearTv.setText("");
                    }
                }
            }
            // Without a volunteer, button setup is skipped entirely, so the button views keep
            // whatever state the layout or an earlier bind gave them.
            if (volunteerBean == null)
                return;
            // 设置加入按钮
            String choiceItem = null;
            if(choiceMap != null && choiceMap.size() > 0) {
                choiceItem = choiceMap.get(data.getName() + data.getCode());
            }
            // There are three button states. A major that is absent from choiceMap, or has an
            // empty value there, gets the enabled fill button. A chosen major found in indexMap
            // gets the slot button. A chosen major missing from indexMap gets a disabled selected
            // button.
            if (TextUtils.isEmpty(choiceItem)) {
                viewHolder.joinBtn.setVisibility(View.VISIBLE);
                viewHolder.joinChoiceBtn.setVisibility(View.GONE);
                viewHolder.joinBtn.setText("填报");
                viewHolder.joinBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_major_input));
                viewHolder.joinBtn.setTextColor(context.getResources().getColor(R.color.r25));
                viewHolder.joinBtn.setEnabled(true);
                viewHolder.joinBtn.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        clickedPosition = viewHolder.getAdapterPosition();
                        if (itemClickListener != null) {
                            itemClickListener.onJoinClick(clickedPosition);
                        }
                    }
                });
            } else {
                // The major is chosen but is not one of this volunteer's slots, so the button is
                // shown disabled and gets no click handler here.
                if(indexMap.size() == 0 || indexMap.get(data.getName() + data.getCode()) == null) {
                    viewHolder.joinBtn.setVisibility(View.VISIBLE);
                    viewHolder.joinChoiceBtn.setVisibility(View.GONE);
                    viewHolder.joinBtn.setText("已选");
                    viewHolder.joinBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_major_has_choice_by_other));
                    viewHolder.joinBtn.setTextColor(context.getResources().getColor(R.color.c01));
                    viewHolder.joinBtn.setEnabled(false);
                } else {
                    viewHolder.joinBtn.setVisibility(View.GONE);
                    viewHolder.joinChoiceBtn.setVisibility(View.VISIBLE);
                    // E.g. a major third in the choice list is labelled with the slot prefix and
                    // 3, and a tap parses the stored string back into 3 for onChoiceClick.
                    viewHolder.joinChoiceBtn.setText("专业"+indexMap.get(data.getName() + data.getCode()));
                    viewHolder.joinChoiceBtn.setOnClickListener(v -> {
                        if (itemClickListener != null) {
                            clickedPosition = viewHolder.getAdapterPosition();
                            if (itemClickListener != null) {
                                itemClickListener.onChoiceClick(clickedPosition, Integer.parseInt(indexMap.get(data.getName() + data.getCode())));
                            }
                        }
                    });
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_major_detail, parent, false));
    }

    /**
     * Looks up the eight views of item_major_detail once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTv;
        public TextView codeTv;
        public TextView costTv;
        public TextView planTipTv;
        public TextView planTv;
        public TextView yearTv;
        public TextView joinBtn;
        public TextView joinChoiceBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_major_name);
            codeTv = itemView.findViewById(R.id.tv_major_code);
            costTv = itemView.findViewById(R.id.tv_major_cost);
            planTipTv = itemView.findViewById(R.id.tv_major_plan_tip);
            planTv = itemView.findViewById(R.id.tv_major_plan);
            yearTv = itemView.findViewById(R.id.tv_major_year);
            joinBtn = itemView.findViewById(R.id.btn_join_major);
            joinChoiceBtn = itemView.findViewById(R.id.btn_join_major_choice);
        }
    }

    /**
     * onJoinClick receives the tapped row position; onChoiceClick also gets the 1-based slot taken
     * from indexMap.
     */
    public interface ItemClickListener {
        void onJoinClick(int position);
        void onChoiceClick(int position, Integer choice);
    }

}
