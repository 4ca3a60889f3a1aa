/*
 * Abstract base for the version and book picker fragments. It inflates a shared layout and binds
 * two labels and two RecyclerViews. In onActivityCreated it makes sure a BookConfigPresenter
 * exists and then calls the subclass's initData. It holds the state that subclasses share: the two
 * adapters, versionBooksMap built from the loaded configuration, and the subject, period and stage
 * strings.
 */
package com.allalix.app_tools.error.view;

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
import com.allalix.app_tools.error.present.BookConfigPresenter;
import com.allalix.app_tools.error.view.adapter.ItemAdapter;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class BaseSettingFragment<G,C> extends BaseFragment implements
        KnowledgeContract.BookConfigView {
    public ItemAdapter<G> versionAdapter;
    public ItemAdapter<C> bookAdapter;
    public TextView tvGrade;
    public TextView tvSubject;
    public RecyclerView rvGrade;
    public RecyclerView rvSubject;
    public FlexboxLayoutManager layoutManager;
    public BookConfigPresenter presenter;
    /**
     * Keys are version items and values are their book lists; the map starts empty.
     */
    public HashMap<G, List<C>> versionBooksMap = new HashMap<>();
    public ExamQuestionBookConfig bookConfig;
    public String subject = "";
    public String period = "";
    public String stage = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_knowledge_selected, container, false);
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
    public Function1<String, Unit> getOnBookSelected() {
        // A book-selected message is only shown as a toast.
        return s -> {
            showToast(s);
            return Unit.INSTANCE;
        };
    }

    /**
     * Unlike the static toStage of the dialog base, grade names such as 三年级 are not mapped to 小学
     * and come back unchanged. Text containing 初 or 高 still maps to 初中 or 高中, and null or empty
     * input gives an empty string.
     */
    public String toStage(String period) {
        if (TextUtils.isEmpty(period)) {
            return "";
        }
        if (period.contains("初")) {
            return "初中";
        }
        if (period.contains("高")) {
            return "高中";
        }
        return period;
    }

    public abstract void initData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An existing presenter is kept. Because onViewCreated has already run, initData finds the
        // views and adapters in place.
        if (null == presenter) {
            presenter = new BookConfigPresenter(this);
        }
        initData();
    }
}
