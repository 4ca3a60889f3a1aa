/*
 * Shows one row per recommended major, each paired with its college, in a RecyclerView. appendData
 * flattens RecommendInfo results into MajorItemData entries, one for each item in the info's major
 * list. onBindViewHolder fills the college details from the shared RecommendInfo, and fills the
 * plan, fee, length of study, subject requirement and previous-year score from the major's
 * per-year info. The choice button looks up volunteerMap by the major's name joined with its code
 * to show either a chosen slot or a 填报 prompt. Taps reach ItemClickListener with the row's current
 * position in the flattened list.
 */
package com.allalix.career.simulationfill.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.career.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.career.simulationfill.entity.MajorInfo;
import com.allalix.yxrequest.career.simulationfill.entity.MajorItemData;
import com.allalix.yxrequest.career.simulationfill.entity.ProfessionBean;
import com.allalix.yxrequest.career.simulationfill.entity.RecommendInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class UniversityAndMajorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ItemClickListener itemClickListener;
    /**
     * Flattened rows. Several entries can point to the same RecommendInfo, one for each major it
     * lists.
     */
    public List<MajorItemData> data = new ArrayList<>();
    /**
     * Keyed by major name followed by major code, so name 软件工程 with code 080902 looks up
     * 软件工程080902. onBindViewHolder reads it without a null check, so it has to be set before any
     * row with a major is bound.
     */
    public Map<String, String> volunteerMap;//志愿map
    /**
     * Captured once in the constructor; it is the lowest year from which a lookup starts.
     */
    public int currentYear;
    public int clickedPosition;

    public UniversityAndMajorAdapter(Context context) {
        this.context = context;
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Infos with a null major block or an empty major list add no rows, so two infos listing 3 and
     * 0 majors add 3 rows. Existing rows are kept and the whole list is redrawn.
     */
    public void appendData(List<RecommendInfo> data) {
        for (int i = 0; i < data.size(); i++) {
            RecommendInfo recommendInfo = data.get(i);
            if (recommendInfo.getMajor() == null || ListUtils.isEmpty(recommendInfo.getMajor().getList())) {
                continue;
            }
            for (int j = 0; j < recommendInfo.getMajor().getList().size(); j++) {
                MajorItemData majorItemData = new MajorItemData();
                majorItemData.setMajor(recommendInfo.getMajor().getList().get(j));
                majorItemData.setRecommendInfo(recommendInfo);
                this.data.add(majorItemData);
            }
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setVolunteerMap(Map<String, String> volunteerMap) {
        this.volunteerMap = volunteerMap;
    }

    public List<MajorItemData> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * position is used without a range check. Major fields are cleared or hidden in every branch,
     * so reused holders do not keep the previous row's values.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            MajorItemData majorItemData = data.get(position);
            RecommendInfo recommendInfo = majorItemData.getRecommendInfo();


            // The starting year is the later of the data year and the current year: data from 2023
            // viewed in 2024 starts at 2024.
            int dataYear = recommendInfo.getData_year();
            if (currentYear >= dataYear) {
                dataYear = currentYear;
            }
            // RecommendInfo院校信息
            if (majorItemData.getRecommendInfo() != null) {
                ViewHolder.getUniversityName(viewHolder).setText(recommendInfo.getEnrollForward());
                if (recommendInfo.getCollege() != null) {
                    GlideUtil.loadImage(context, recommendInfo.getCollege().getBadge(), R.drawable.bitmap_student, ViewHolder.getIcon(viewHolder));
                    ViewHolder.getUniversityCode(viewHolder).setText("招生代码" + recommendInfo.getCollege().getCode());
                    ViewHolder.getUniversityCity(viewHolder).setText(recommendInfo.getCollege().getProvince());
                    ViewHolder.getUniversityAttach(viewHolder).setText(recommendInfo.getCollege().getAttach());
                    ViewHolder.getUniversityType(viewHolder).setText(recommendInfo.getCollege().getType());
                }
            }
            // MajorInfo专业信息
            if (majorItemData.getMajor() != null) {
                MajorInfo majorInfo=majorItemData.getMajor();
                ViewHolder.getMajorName(viewHolder).setText(majorInfo.getName());
                if (!TextUtils.isEmpty(majorInfo.getCode())) {
                    ViewHolder.getMajorCode(viewHolder).setText("专业代码" + majorInfo.getCode());
                } else {
                    ViewHolder.getMajorCode(viewHolder).setText("专业代码");
                }
                // Majors with no yearly info clear the plan, fee, length of study and score rows.
                if (majorInfo.getInfo() != null && majorInfo.getInfo().size() > 0) {
                    // Walks back one year at a time to the newest year with info at or below the
                    // start. With a start of 2024 and only 2022 present, it tries 2024, 2023 and
                    // then 2022. The loop ends only when such a key exists, and dataYear keeps the
                    // year it found for the labels below.
                    ProfessionBean bean = majorInfo.getInfo().get(dataYear + "");
                    while (bean == null) {
                        dataYear -= 1;
                        bean = majorInfo.getInfo().get(dataYear + "");
                    }

                    // -1 marks a missing value. The planned fee wins over the general fee, and if
                    // both are -1 the fee text is cleared.
                    if (bean.getPlan_fee() != -1) {
                        ViewHolder.getMajorCost(viewHolder).setText("学费 " + CommonUtils.formatDecimal(bean.getPlan_fee().floatValue(), 1));
                    } else if (bean.getFee() != -1) {
                        ViewHolder.getMajorCost(viewHolder).setText("学费 " + CommonUtils.formatDecimal(bean.getFee().floatValue(), 1));
                    } else {
                        ViewHolder.getMajorCost(viewHolder).setText("");
                    }
                    // Length of study follows the same -1 rule: the planned value first, then the
                    // general one, else the text is cleared.
                    if (bean.getPlan_education_system() != -1) {
                        ViewHolder.getMajorYear(viewHolder).setText("学制 " + bean.getPlan_education_system() + "");
                    } else if (bean.getEducation_system() != -1) {
                        ViewHolder.getMajorYear(viewHolder).setText("学制 " + bean.getEducation_system() + "");
                    } else {
                        ViewHolder.getMajorYear(viewHolder).setText("");
                    }

                    // The plan label uses the year found above, so 2022 shows as 22年计划. A plan
                    // number of -1 hides the number but leaves the label showing.
                    ViewHolder.getPlan(viewHolder).setText(dataYear % 100 + "年计划");
                    if (bean.getPlan_num() != -1) {
                        ViewHolder.getPlanNum(viewHolder).setText(bean.getPlan_num() + "");
                        ViewHolder.getPlanNum(viewHolder).setVisibility(View.VISIBLE);
                    } else {
                        ViewHolder.getPlanNum(viewHolder).setVisibility(View.GONE);
                    }
                    // The subject requirement gets a leading space and is hidden when null or
                    // empty.
                    if (!TextUtils.isEmpty(bean.getPlan_subjects())) {
                        ViewHolder.getRequireText(viewHolder).setVisibility(View.VISIBLE);
                        ViewHolder.getRequireText(viewHolder).setText(" " + bean.getPlan_subjects());
                    } else {
                        ViewHolder.getRequireText(viewHolder).setVisibility(View.GONE);
                    }

                    // Score and rank come from the year before the one found, so a plan from 2022
                    // pairs with 2021 scores. If either value is -1, both score views are hidden.
                    if (majorInfo.getInfo().get((dataYear - 1) + "") != null) {
                        ProfessionBean professionBean = (ProfessionBean) majorInfo.getInfo().get((dataYear - 1) + "");
                        if (professionBean != null && professionBean.getMin_score() != -1 && professionBean.getMin_rank() != -1) {
                            ViewHolder.getMinScoreLevelTip(viewHolder).setVisibility(View.VISIBLE);
                            ViewHolder.getMinScoreLevel(viewHolder).setVisibility(View.VISIBLE);
                            ViewHolder.getMinScoreLevelTip(viewHolder).setText((dataYear - 1) % 100 + "年最低分及位次");
                            ViewHolder.getMinScoreLevel(viewHolder).setText(CommonUtils.formatDecimal(professionBean.getMin_score().floatValue(), 1) + "分/" + professionBean.getMin_rank() + "位次");
                        } else {
                            ViewHolder.getMinScoreLevelTip(viewHolder).setVisibility(View.GONE);
                            ViewHolder.getMinScoreLevel(viewHolder).setVisibility(View.GONE);
                        }
                    } else {
                        ViewHolder.getMinScoreLevelTip(viewHolder).setVisibility(View.GONE);
                        ViewHolder.getMinScoreLevel(viewHolder).setVisibility(View.GONE);
                    }
                } else {
                    // Without yearly info, the texts are cleared and the rows hidden, so a reused
                    // holder shows nothing from its previous major.
                    ViewHolder.getMajorCost(viewHolder).setText("");
                    ViewHolder.getMajorYear(viewHolder).setText("");
                    ViewHolder.getPlan(viewHolder).setText("");
                    ViewHolder.getPlanNum(viewHolder).setVisibility(View.GONE);
                    ViewHolder.getRequireText(viewHolder).setVisibility(View.GONE);
                    ViewHolder.getMinScoreLevelTip(viewHolder).setVisibility(View.GONE);
                    ViewHolder.getMinScoreLevel(viewHolder).setVisibility(View.GONE);
                }
                // The slot text is shown as stored, without trimming a trailing comma. An
                // unselected major gets the 填报 label on bg_major_input.
                if (volunteerMap.containsKey(majorInfo.getName()+majorInfo.getCode())) {
                    ViewHolder.getChoiceButton(viewHolder).setText("志愿" + volunteerMap.get(majorInfo.getName()+majorInfo.getCode()));
                    ViewHolder.getChoiceButton(viewHolder).setBackgroundResource(R.drawable.bg_has_volunteer);
                    ViewHolder.getChoiceButton(viewHolder).setTextColor(ContextCompat.getColor(context, R.color.c01));
                } else {
                    ViewHolder.getChoiceButton(viewHolder).setText("填报");
                    ViewHolder.getChoiceButton(viewHolder).setBackground(context.getResources().getDrawable(R.drawable.bg_major_input));
                    ViewHolder.getChoiceButton(viewHolder).setTextColor(context.getResources().getColor(R.color.r25));
                }

                // The listener is attached only when the row has a major. The reported position
                // indexes getData's flattened list, not the RecommendInfo list passed to
                // appendData.
                ViewHolder.getChoiceButton(viewHolder).setOnClickListener(view -> {
                    if (itemClickListener != null) {
                        clickedPosition = viewHolder.getAdapterPosition();
                        if (null != itemClickListener) {
                            itemClickListener.onItemClick(clickedPosition);
                        }
                    }
                });
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Rows use item_university_with_major, which adds major name, code, fee and
        // length-of-study views to the college fields.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_university_with_major, viewGroup, false));
    }

    /**
     * Looks up all views once per inflated row; the static getters return the given holder's
     * fields for onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // 院校
        public ImageView icon;
        public TextView universityName;
        public TextView universityCode;
        public TextView universityCity;
        public TextView universityAttach;
        public TextView universityType;
        public TextView plan;
        public TextView planNum;
        public TextView require;
        public TextView requireText;
        public TextView minScoreLevelTip;
        public TextView minScoreLevel;
        public TextView majorName;
        public TextView majorCode;
        public TextView majorCost;
        public TextView majorYear;
        // 志愿按钮
        public TextView choiceButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            universityName = itemView.findViewById(R.id.tv_university_name);
            universityCode = itemView.findViewById(R.id.tv_university_code);
            universityCity = itemView.findViewById(R.id.tv_university_city);
            universityAttach = itemView.findViewById(R.id.tv_university_attach);
            universityType = itemView.findViewById(R.id.tv_university_type);
            plan = itemView.findViewById(R.id.tv_plan);
            planNum = itemView.findViewById(R.id.tv_plan_num);
            require = itemView.findViewById(R.id.tv_require);
            requireText = itemView.findViewById(R.id.tv_require_text);
            minScoreLevelTip = itemView.findViewById(R.id.tv_min_score_level_tip);
            minScoreLevel = itemView.findViewById(R.id.tv_min_score_level);
            choiceButton = itemView.findViewById(R.id.btn_choice);
            majorName = itemView.findViewById(R.id.tv_major_name);
            majorCode = itemView.findViewById(R.id.tv_major_code);
            majorCost = itemView.findViewById(R.id.tv_major_cost);
            majorYear = itemView.findViewById(R.id.tv_major_year);
        }
        public static TextView getUniversityName(ViewHolder holder) {
            return holder.universityName;
        }
        public static ImageView getIcon(ViewHolder holder) {
            return holder.icon;
        }
        public static TextView getPlan(ViewHolder holder) {
            return holder.plan;
        }
        public static TextView getPlanNum(ViewHolder holder) {
            return holder.planNum;
        }
        public static TextView getRequireText(ViewHolder holder) {
            return holder.requireText;
        }
        public static TextView getMinScoreLevelTip(ViewHolder holder) {
            return holder.minScoreLevelTip;
        }
        public static TextView getMinScoreLevel(ViewHolder holder) {
            return holder.minScoreLevel;
        }
        public static TextView getChoiceButton(ViewHolder holder) {
            return holder.choiceButton;
        }
        public static TextView getUniversityCode(ViewHolder holder) {
            return holder.universityCode;
        }
        public static TextView getUniversityCity(ViewHolder holder) {
            return holder.universityCity;
        }
        public static TextView getUniversityAttach(ViewHolder holder) {
            return holder.universityAttach;
        }
        public static TextView getUniversityType(ViewHolder holder) {
            return holder.universityType;
        }
        public static TextView getMajorName(ViewHolder holder) {
            return holder.majorName;
        }
        public static TextView getMajorCode(ViewHolder holder) {
            return holder.majorCode;
        }
        public static TextView getMajorCost(ViewHolder holder) {
            return holder.majorCost;
        }
        public static TextView getMajorYear(ViewHolder holder) {
            return holder.majorYear;
        }
    }
    /**
     * Receives the flattened-list position of the row whose button was tapped.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
