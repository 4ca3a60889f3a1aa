/*
 * Shows one card per recommended college in a RecyclerView, filling each row from a RecommendInfo:
 * name, badge and college details, the plan count for the newest year that has data, and the
 * previous year's lowest score, rank and admission count. The mode field picks between two layouts
 * of the same row: mode 2 shows the admission count and mode 1 shows the subject requirement text.
 * volunteerMap, keyed by the info's id, decides whether the choice button shows an already chosen
 * volunteer slot or the number of majors that can be filled. Callers add pages with appendData,
 * and taps on the button reach ItemClickListener with the row's current adapter position.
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
import com.allalix.yxrequest.career.simulationfill.entity.ProfessionBean;
import com.allalix.yxrequest.career.simulationfill.entity.RecommendInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Rows are bound from data by index. setMode and setVolunteerMap only change fields, so rows
 * already on screen keep their old look until they are bound again, for example after the
 * notifyDataSetChanged in appendData.
 */
public class UniversityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ItemClickListener itemClickListener;
    /**
     * Backing list of rows. appendData adds to it and getData returns this same list, so changes
     * made through that reference show on the next bind.
     */
    public List<RecommendInfo> data = new ArrayList<>();
    /**
     * Maps a RecommendInfo id to the chosen volunteer slot text; a missing or empty value counts
     * as not chosen.
     */
    public Map<String, String> volunteerMap;//志愿map
    /**
     * Read once in the constructor, so a list kept open across a change of year keeps the old
     * year.
     */
    public int currentYear;
    /**
     * Written by the click handler just before the listener is called.
     */
    public int clickedPosition;
    // 显示模式（1或2）
    public int mode;


    public UniversityAdapter(Context context) {
        this.context = context;
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
    }
    public void appendData(List<RecommendInfo> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * Drops a single trailing comma from slot text: "3,5," becomes "3,5", while "3,5,," becomes
     * "3,5,". Both callers pass values already checked to be non-empty.
     */
    public final String fixString(String value) {
        if (value.endsWith(",")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Values other than 1 and 2 skip both mode branches in onBindViewHolder, so the admission,
     * requirement and button views keep whatever a reused row last showed.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<RecommendInfo> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // Returns zero when data is null, although the field starts as an empty list.
        return data == null ? 0 : data.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public void setVolunteerMap(Map<String, String> volunteerMap) {
        this.volunteerMap = volunteerMap;
    }
    /**
     * RecyclerView reuses holders, so the plan, plan number and line views are first made visible
     * and then hidden again only when neither year has data. Each view hidden in one branch is set
     * again in the other branches.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Out-of-range positions skip all content binding; only the click listener below is
            // attached.
            if (position >-1&&position<data.size()) {
                RecommendInfo recommendInfo=data.get(position);
                ViewHolder.getUniversityName(viewHolder).setText(recommendInfo.getEnrollForward());
                // dataYear becomes the later of the data year and the current year: with
                // currentYear 2024 and data_year 2023 it becomes 2024, and with data_year 2025 it
                // stays 2025.
                int dataYear = recommendInfo.getData_year();
                if (currentYear >= recommendInfo.getData_year()) {
                    dataYear = currentYear;
                }
                ViewHolder.getPlan(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getPlanNum(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getLine(viewHolder).setVisibility(View.VISIBLE);
                // The plan count comes from dataYear, else from the year before. Info maps are
                // keyed by the year as a string, and the label keeps two digits, so 2024 shows as
                // 24年计划.
                if (recommendInfo.getInfo() != null && recommendInfo.getInfo().get(dataYear + "") != null) {
                    ViewHolder.getPlan(viewHolder).setText(dataYear % 100 + "年计划");
                    ViewHolder.getPlanNum(viewHolder).setText(
                            recommendInfo.getInfo().get(dataYear + "").getPlan_num() + "");
                } else if (recommendInfo.getInfo() != null && recommendInfo.getInfo().get((dataYear - 1) + "") != null) {
                    ViewHolder.getPlan(viewHolder).setText((dataYear - 1) % 100 + "年计划");
                    ViewHolder.getPlanNum(viewHolder).setText(recommendInfo.getInfo().get((dataYear - 1) + "").getPlan_num() + "");
                } else {
                    ViewHolder.getPlan(viewHolder).setVisibility(View.INVISIBLE);
                    ViewHolder.getPlanNum(viewHolder).setVisibility(View.INVISIBLE);
                    ViewHolder.getLine(viewHolder).setVisibility(View.INVISIBLE);
                }


                // In mode 2 the admission label always names the year before dataYear, but whether
                // its number stays visible is decided again below from that year's data.
                if (mode == 2) {
                    ViewHolder.getAdmission(viewHolder).setVisibility(View.VISIBLE);
                    ViewHolder.getAdmissionNum(viewHolder).setVisibility(View.VISIBLE);
                    ViewHolder.getRequire(viewHolder).setVisibility(View.GONE);
                    ViewHolder.getRequireText(viewHolder).setVisibility(View.GONE);
                    ViewHolder.getAdmission(viewHolder).setText((dataYear - 1) % 100 + "年录取数");
                    // A chosen slot is shown with its trailing comma removed. Without one, the
                    // button offers the count from getMajor().getCount().
                    if (volunteerMap != null && !TextUtils.isEmpty(volunteerMap.get(recommendInfo.get_id()))) {
                        ViewHolder.getChoiceButton(viewHolder).setText("志愿" + fixString(volunteerMap.get(recommendInfo.get_id())));
                        ViewHolder.getChoiceButton(viewHolder).setBackgroundResource(R.drawable.bg_has_volunteer);
                        ViewHolder.getChoiceButton(viewHolder).setTextColor(ContextCompat.getColor(context, R.color.c01));
                    } else {
                        ViewHolder.getChoiceButton(viewHolder).setText("可填专业(" + recommendInfo.getMajor().getCount() + ")");
                        ViewHolder.getChoiceButton(viewHolder).setBackgroundResource(R.drawable.bg_no_volunteer);
                        ViewHolder.getChoiceButton(viewHolder).setTextColor(ContextCompat.getColor(context, R.color.r25));
                    }
                } else if (mode == 1) {
                    ViewHolder.getAdmission(viewHolder).setVisibility(View.GONE);
                    ViewHolder.getAdmissionNum(viewHolder).setVisibility(View.GONE);
                    ViewHolder.getRequire(viewHolder).setVisibility(View.VISIBLE);
                    ViewHolder.getRequireText(viewHolder).setVisibility(View.VISIBLE);
                    ViewHolder.getRequireText(viewHolder).setText(recommendInfo.getChooseLevel());
                    if (volunteerMap != null && !TextUtils.isEmpty(volunteerMap.get(recommendInfo.get_id()))) {
                        ViewHolder.getChoiceButton(viewHolder).setText("院校专业组" + fixString(volunteerMap.get(recommendInfo.get_id())));
                        ViewHolder.getChoiceButton(viewHolder).setBackgroundResource(R.drawable.bg_has_volunteer);
                        ViewHolder.getChoiceButton(viewHolder).setTextColor(ContextCompat.getColor(context, R.color.c01));
                    } else {
                        ViewHolder.getChoiceButton(viewHolder).setText("可填专业（" + recommendInfo.getMajor().getCount() + "）");
                        ViewHolder.getChoiceButton(viewHolder).setBackgroundResource(R.drawable.bg_no_volunteer);
                        ViewHolder.getChoiceButton(viewHolder).setTextColor(ContextCompat.getColor(context, R.color.r25));
                    }
                }


                // Score, rank and admission number always come from the year before dataYear, for
                // example 2023 when dataYear is 2024, whichever year supplied the plan count.
                if (recommendInfo.getInfo() != null && recommendInfo.getInfo().get((dataYear - 1) + "") != null) {
                    ProfessionBean professionBean = recommendInfo.getInfo().get((dataYear - 1) + "");
                    if (professionBean != null) {
                        // A minimum score of -1 or lower hides the score row; otherwise the score
                        // is shown with one decimal place, followed by the rank.
                        if (professionBean.getMin_score() > -1) {
                            ViewHolder.getMinScoreLevel(viewHolder).setVisibility(View.VISIBLE);
                            ViewHolder.getMinScoreLevelTip(viewHolder).setVisibility(View.VISIBLE);
                            ViewHolder.getMinScoreLevelTip(viewHolder).setText((dataYear - 1) % 100 + "年最低分及位次");
                            ViewHolder.getMinScoreLevel(viewHolder).setText(CommonUtils.formatDecimal(professionBean.getMin_score().floatValue(), 1) + "分/" + professionBean.getMin_rank() + "位次");
                        } else {
                            ViewHolder.getMinScoreLevel(viewHolder).setVisibility(View.GONE);
                            ViewHolder.getMinScoreLevelTip(viewHolder).setVisibility(View.GONE);
                        }

                        // The admission count shows only in mode 2 with a positive number.
                        // Otherwise both admission views and the divider line are hidden, and this
                        // also applies to every mode 1 row that has previous-year data.
                        if (mode == 2 && professionBean.getNum() > 0) {
                            ViewHolder.getAdmission(viewHolder).setVisibility(View.VISIBLE);
                            ViewHolder.getAdmissionNum(viewHolder).setVisibility(View.VISIBLE);
                            ViewHolder.getAdmissionNum(viewHolder).setText(" "+professionBean.getNum() + "人");
                        } else {
                            ViewHolder.getAdmission(viewHolder).setVisibility(View.GONE);
                            ViewHolder.getAdmissionNum(viewHolder).setVisibility(View.GONE);
                            ViewHolder.getLine(viewHolder).setVisibility(View.GONE);
                        }
                    }else {
                        ViewHolder.getMinScoreLevel(viewHolder).setVisibility(View.GONE);
                        ViewHolder.getMinScoreLevelTip(viewHolder).setVisibility(View.GONE);
                        ViewHolder.getAdmission(viewHolder).setVisibility(View.GONE);
                        ViewHolder.getAdmissionNum(viewHolder).setVisibility(View.GONE);
                    }
                } else {
                    ViewHolder.getAdmission(viewHolder).setVisibility(View.GONE);
                    ViewHolder.getMinScoreLevel(viewHolder).setVisibility(View.GONE);
                    ViewHolder.getMinScoreLevelTip(viewHolder).setVisibility(View.GONE);
                    ViewHolder.getAdmissionNum(viewHolder).setVisibility(View.GONE);
                }

                if (recommendInfo.getCollege() != null) {
                    // The badge loads through GlideUtil with bitmap_student as the placeholder
                    // image, and the enrolment code is prefixed with 招生代码.
                    GlideUtil.loadImage(context, recommendInfo.getCollege().getBadge(), R.drawable.bitmap_student, ViewHolder.getIcon(viewHolder));
                    ViewHolder.getUniversityCode(viewHolder).setText("招生代码" + recommendInfo.getCollege().getCode());
                    ViewHolder.getUniversityCity(viewHolder).setText(recommendInfo.getCollege().getProvince());
                    ViewHolder.getUniversityAttach(viewHolder).setText(recommendInfo.getCollege().getAttach());
                    ViewHolder.getUniversityType(viewHolder).setText(recommendInfo.getCollege().getType());
                }
            }
            // The listener reads getAdapterPosition at tap time rather than the bound position, so
            // it reports where the row is now. It stores that value in clickedPosition before
            // calling onItemClick3.
            ViewHolder.getChoiceButton(viewHolder).setOnClickListener(view -> {
                if (itemClickListener != null) {
                    clickedPosition = viewHolder.getAdapterPosition();
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick3(clickedPosition);
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Each row inflates item_university against the parent without attaching it, because
        // RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_university, viewGroup, false));
    }

    /**
     * Looks up the row's views once per inflated layout. The static getters return the given
     * holder's fields and are what onBindViewHolder uses.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;// 院校图标
        public TextView universityName;// 院校名称
        public TextView universityCode;// 院校代码
        public TextView universityCity;// 省份
        public TextView universityAttach;// 院校归属
        public TextView universityType;// 院校类型
        public TextView plan;// N年计划
        public TextView planNum;// 计划数
        public TextView admission;// N年录取人数
        public TextView admissionNum;// 录取人数
        public TextView require;
        public TextView requireText;// 选科要求
        public TextView minScoreLevelTip;// N年最低分及位次
        public TextView minScoreLevel;// 分数/位次
        public TextView choiceButton;// 志愿
        public TextView line;

        public static TextView getLine(ViewHolder viewHolder) {
            return viewHolder.line;
        }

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
            admission = itemView.findViewById(R.id.tv_admission);
            admissionNum = itemView.findViewById(R.id.tv_admission_num);
            require = itemView.findViewById(R.id.tv_require);
            requireText = itemView.findViewById(R.id.tv_require_text);
            minScoreLevelTip = itemView.findViewById(R.id.tv_min_score_level_tip);
            minScoreLevel = itemView.findViewById(R.id.tv_min_score_level);
            choiceButton = itemView.findViewById(R.id.btn_choice);
            line = itemView.findViewById(R.id.tv_line);
        }
        public static TextView getUniversityName(ViewHolder holder) {
            return holder.universityName;
        }
        public static TextView getPlan(ViewHolder holder) {
            return holder.plan;
        }
        public static TextView getMinScoreLevelTip(ViewHolder holder) {
            return holder.minScoreLevelTip;
        }
        public static ImageView getIcon(ViewHolder holder) {
            return holder.icon;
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
        public static TextView getPlanNum(ViewHolder holder) {
            return holder.planNum;
        }
        public static TextView getAdmission(ViewHolder holder) {
            return holder.admission;
        }
        public static TextView getAdmissionNum(ViewHolder holder) {
            return holder.admissionNum;
        }
        public static TextView getRequire(ViewHolder holder) {
            return holder.require;
        }
        public static TextView getRequireText(ViewHolder holder) {
            return holder.requireText;
        }
        public static TextView getChoiceButton(ViewHolder holder) {
            return holder.choiceButton;
        }
        public static TextView getMinScoreLevel(ViewHolder holder) {
            return holder.minScoreLevel;
        }
    }
    /**
     * Receives the adapter position of the row whose choice button was tapped.
     */
    public interface ItemClickListener {
        void onItemClick3(int position);
    }
}
