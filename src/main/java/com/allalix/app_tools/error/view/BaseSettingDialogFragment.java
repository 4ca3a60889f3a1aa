/*
 * Abstract dialog base for a picker with two lists. It inflates a shared layout and binds two
 * labels and two RecyclerViews. When the activity is created it makes the dialog window background
 * transparent, creates a QuesFilterPresenter, and then calls the subclass's loadData. Subclasses
 * provide the adapters and data. The default view callbacks only toast a filter message and ignore
 * loaded filters. The static toStage reduces a period name to a school stage.
 */
package com.allalix.app_tools.error.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.allalix.app_tools.R;
import com.allalix.app_tools.error.contract.KnowledgeContract;
import com.allalix.app_tools.error.present.QuesFilterPresenter;
import com.allalix.app_tools.error.view.adapter.ItemAdapter;
import com.allalix.hfs.base.BaseDialogFragment;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionFilter;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class BaseSettingDialogFragment<G,C> extends BaseDialogFragment implements
        KnowledgeContract.QuesFiltersView {
    public ItemAdapter<G> gradeAdapter;
    public ItemAdapter<C> subjectAdapter;
    public TextView tvGrade;
    public TextView tvSubject;
    public RecyclerView rvGrade;
    public RecyclerView rvSubject;
    public FlexboxLayoutManager layoutManager;
    public QuesFilterPresenter presenter;
    /**
     * Lookup from each grade item to its subject items; it starts empty.
     */
    public HashMap<G, List<C>> gradeSubjectMap = new HashMap<>();
    public String selectedGrade = "";
    public String selectedSubject = "";
    public String selectedPeriod = "";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_erroroption_selected, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvGrade = view.findViewById(R.id.rvGrade);
        rvSubject = view.findViewById(R.id.rvSubject);
        tvGrade = view.findViewById(R.id.tvGrade);
        tvSubject = view.findViewById(R.id.tvSubject);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is touched only when a dialog exists, because getDialog returns null when the
        // fragment is not shown as a dialog.
        if (getDialog() != null) {
            getDialog().getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The presenter is created before loadData so subclasses can use it there. Each
        // onActivityCreated makes a new one.
        presenter = new QuesFilterPresenter(this);
        loadData();
    }

    public abstract void loadData();

    @Override
    public Function1<String, Unit> getOnFilterSelected() {
        return s -> {
            showToast(s);
            return Unit.INSTANCE;
        };
    }

    @Override
    public Function2<List<ExamQuestionFilter>, Boolean, Unit> getOnFiltersLoaded() {
        // Both the filter list and the fromNet flag are ignored.
        return (filters, fromNet) -> {
            return Unit.INSTANCE;
        };
    }

    /**
     * Checks run in order, so text containing both 初 and 高 gives 初中. Any of 一年级 to 六年级 gives 小学,
     * e.g. 三年级上 becomes 小学. All other text comes back unchanged, which means already mapped stages
     * map to themselves. Null or empty input gives an empty string.
     */
    public static String toStage(String period) {
        if (TextUtils.isEmpty(period)) {
            return "";
        }
        if (period.contains("初")) {
            return "初中";
        } else if (period.contains("高")) {
            return "高中";
        } else if (period.contains("一年级") || period.contains("二年级") ||
                period.contains("三年级") || period.contains("四年级") ||
                period.contains("五年级") || period.contains("六年级")) {
            return "小学";
        }

        return period;
    }
}
