/*
 * Shows a dialog for choosing the grade and subject of a wrong question, then passes a WrongQues
 * built from that choice to the confirm callback and closes. onViewCreated finds the confirm
 * button and then wires both lists in setupList, so that must happen before any filter data
 * arrives. Filter data comes either from CameraActivity's cached quesFilters or from the
 * presenter. The callback from getOnFiltersLoaded turns each period into its grade names and fills
 * gradeSubjectMap, which the grade click handler also reads to swap the subject list. It also
 * preselects a grade and a subject from saved preferences.
 */
package com.allalix.app_tools.error.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.allalix.app_tools.R;
import com.allalix.app_tools.error.contract.KnowledgeContract;
import com.allalix.app_tools.error.view.adapter.ItemAdapter;
import com.allalix.app_tools.error.view.camara.CameraActivity;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.apptools.WrongQues;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class ErrorOptionSelectedFragment extends BaseSettingDialogFragment<String, ExamQuestionFilter.SubjectFilter>
        implements KnowledgeContract.QuesFiltersView {
    public Function1<DialogInterface, Unit> onDismissListener;
    public Function1<WrongQues, Unit> onConfirmListener;
    public View confirmButton;

    /**
     * Null when the subject list is not set up yet or nothing is selected, which the confirm
     * handler treats as no subject.
     */
    public ExamQuestionFilter.SubjectFilter getSelectedSubjectFilter() {
        return subjectAdapter == null ? null : subjectAdapter.getSelectedItem();
    }

    /**
     * Returns "" instead of null before setup, so the confirm check reads it as no grade chosen.
     */
    public String getSelectedGrade() {
        return gradeAdapter == null ? "" : gradeAdapter.getSelectedItem();
    }

    private void setupList() {
        // Options flow left to right and wrap onto new rows, and vertical scrolling is turned off
        // so the list never scrolls by itself.
        layoutManager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvGrade.setLayoutManager(layoutManager);
        gradeAdapter = new ItemAdapter<>(R.layout.item_selected_option_new, (holder, item, map) -> {
            holder.setText(R.id.tv_option, item);
            return Unit.INSTANCE;
        });
        gradeAdapter.setChildViewIds(new int[]{R.id.tv_option});
        rvGrade.setAdapter(gradeAdapter);

        rvSubject.setLayoutManager(new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        subjectAdapter = new ItemAdapter<>(R.layout.item_selected_option_new, (holder, item, map) -> {
            holder.setText(R.id.tv_option, item.getSubject() == null ? "" : item.getSubject());
            return Unit.INSTANCE;
        });
        subjectAdapter.setChildViewIds(new int[]{R.id.tv_option});
        rvSubject.setAdapter(subjectAdapter);

        gradeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignores clicks before setup and clicks on empty slots.
            if (gradeAdapter == null || gradeAdapter.getItem(position) == null) {
                return;
            }
            String grade = gradeAdapter.getItem(position);
            gradeAdapter.selectPosition(position, grade);
            gradeAdapter.notifyDataSetChanged();
            // Null when the grade has no entry in the map; the subject list is then given null
            // data.
            List<ExamQuestionFilter.SubjectFilter> subjectFilters = gradeSubjectMap.get(grade);
            subjectAdapter.setNewData(subjectFilters);
        });

        subjectAdapter.setOnItemClickListener((adapter, view, position) -> {
            ExamQuestionFilter.SubjectFilter item = null;
            if (subjectAdapter != null) {
                item = subjectAdapter.getItem(position);
            }
            if (item != null) {
                subjectAdapter.selectPosition(position, item);
                subjectAdapter.notifyDataSetChanged();
            }
        });

        confirmButton.setOnClickListener(view -> {
            String grade = getSelectedGrade();
            // Grade is checked before subject, so with neither chosen only the grade toast shows.
            if (TextUtils.isEmpty(grade)) {
                showToast("请选择错题的年级");
                return;
            }
            ExamQuestionFilter.SubjectFilter item = getSelectedSubjectFilter();
            String subject = item == null ? "" : item.getSubject();
            if (TextUtils.isEmpty(subject)) {
                showToast("请选择错题的学科");
                return;
            }
            // Period comes from toStage(grade), so only the grade and subject are taken from the
            // lists.
            WrongQues wrongQues = new WrongQues();
            wrongQues.setPeriod(toStage(grade));
            wrongQues.setGrade(grade);
            wrongQues.setSubject(subject);
            if (onConfirmListener != null) {
                onConfirmListener.invoke(wrongQues);
            }
            // Dismisses after the callback, so onDismissListener runs after onConfirmListener on a
            // successful confirm.
            dismiss();
        });
    }


    @Override
    public void loadData() {
        // Reuses filters already held by CameraActivity and passes false with them; otherwise it
        // asks the presenter, with an empty string and false.
        if (getActivity() instanceof CameraActivity) {
            if (((CameraActivity) getActivity()).quesFilters != null) {
                getOnFiltersLoaded().invoke(((CameraActivity) getActivity()).quesFilters, false);
            } else {
                presenter.setFilterSelected("", false);
            }
        } else {
            presenter.setFilterSelected("", false);
        }
    }

    /**
     * The setters return this so a caller can chain them before showing the dialog.
     */
    public ErrorOptionSelectedFragment setOnDismissListener(Function1<DialogInterface, Unit> listener) {
        onDismissListener = listener;
        return this;
    }

    public ErrorOptionSelectedFragment setOnConfirmListener(Function1<WrongQues, Unit> onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    public ErrorOptionSelectedFragment setDismissCancelable(boolean cancelable) {
        this.setCancelable(cancelable);
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvSubject.setText("学科");
        tvGrade.setText("年级");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener gets the same DialogInterface that super.onDismiss received, whether the
        // dialog was confirmed or cancelled.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.invoke(dialog);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setupList, which attaches the confirm click handler to this view.
        confirmButton = view.findViewById(R.id.yxSure);
        setupList();
    }

    @Override
    public Function2<List<ExamQuestionFilter>, Boolean, Unit> getOnFiltersLoaded() {
        return (filters, b) -> {
            // Hands the loaded filters back to the activity before building the lists here.
            if (getActivity() != null) {
                ((CameraActivity) getActivity()).onFiltersLoaded(filters);
            }
            // A LinkedHashMap keeps grades in insertion order, so the grade list follows the order
            // of the filters. If two filters map to the same grades, the later subjects replace
            // the earlier ones but the grades keep their first position.
            gradeSubjectMap = new LinkedHashMap<>();
            String[] xueDuanArr = {"高一,高二,高三", "初一,初二,初三", "小学"};

            // every grade of a period shares that period's subjects
            for (ExamQuestionFilter filter : filters) {
                // Any period other than the two named ones falls to index 2, a single "小学" grade.
                // For example, a "高中" filter gives index 0, and its subjects are stored under
                // "高一", "高二" and "高三".
                int index = 2;
                if (filter.getPeriod().equals("高中")) {
                    index = 0;
                } else if (filter.getPeriod().equals("初中")) {
                    index = 1;
                }
                final String[] split = xueDuanArr[index].split(",");
                for (String s : split) {
                    gradeSubjectMap.put(s, filter.getSubjects());
                }
            }
            String defaultGrade = StudentInfoSPCache.isRealStudent() ? StudentInfoSPCache.getStudentGrade() : "";
            List<String> gradeList = new ArrayList<>(gradeSubjectMap.keySet());
            // a saved grade/subject pair takes precedence over the student's grade
            String[] gradeSubject = CommonSPCache.getGradeSubject();
            // Only a saved pair with two non-empty entries is used. Its first entry becomes the
            // grade to select, and its second, the saved subject, is stored in the selectedGrade
            // field for the subject match below.
            if (gradeSubject != null && gradeSubject.length == 2 && !TextUtils.isEmpty(gradeSubject[0]) && !TextUtils.isEmpty(gradeSubject[1])) {
                defaultGrade = gradeSubject[0];
                selectedGrade = gradeSubject[1];
            }
            // The grade to select is the first one whose name contains defaultGrade, and it falls
            // back to index 0 when none matches. With grades "高一,高二,高三,初一,初二,初三" and defaultGrade
            // "初二", p becomes 4.
            if (!TextUtils.isEmpty(defaultGrade)) {
                int p = 0;
                for (int i = 0; i < gradeList.size(); i++) {
                    String s = gradeList.get(i);
                    if (s.contains(defaultGrade)) {
                        p = i;
                        break;
                    }
                }
                gradeAdapter.setDataWithSelection(gradeList, p);
            } else {
                gradeAdapter.setNewData(gradeList);
            }

            // This local shadows the selectedGrade field, which still holds the saved subject
            // compared below.
            String selectedGrade = gradeAdapter.getSelectedItem();
            if (selectedGrade != null && gradeSubjectMap.containsKey(selectedGrade)) {
                List<ExamQuestionFilter.SubjectFilter> subjects = gradeSubjectMap.get(selectedGrade);
                int selected = 0;
                if (!ListUtils.isEmpty(subjects)) {
                    // With no break, the last subject whose name equals the saved one wins, and
                    // the first subject is chosen when none match.
                    for (int i = 0; i < subjects.size(); i++) {
                        if (subjects.get(i).getSubject().equals(this.selectedGrade)) {
                            selected = i;
                        }
                    }
                }
                // Runs only when the selected grade is in the map, so otherwise the subject list
                // keeps its old contents.
                subjectAdapter.setDataWithSelection(subjects, selected);
            }
            return Unit.INSTANCE;
        };
    }

}
