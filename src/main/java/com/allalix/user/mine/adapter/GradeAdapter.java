/*
 * Shows BookConfig groups, each with a title and a four-column grid of grade strings, and tracks
 * one selected grade across all groups. Each bind builds a fresh GradeItemAdapter that receives
 * the current selection. Tapping a grade stores it with setSelectedGrade, which rebinds every
 * group, and then calls dispatchSelection for the tapped group. dispatchSelection hands
 * onGradeSelected the group that holds the selected grade, and findSelectedBook looks that group
 * up from the data.
 */
package com.allalix.user.mine.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.user.R;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.tikuApi.entity.BookConfig;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class GradeAdapter extends BaseQuickAdapter<BookConfig, BaseViewHolder> {
    public String selectedGrade;
    public Function1<BookConfig, Unit> onGradeSelected;

    public GradeAdapter(Function1<BookConfig, Unit> onGradeSelected) {
        super(R.layout.layout_child_book);
        this.onGradeSelected = onGradeSelected;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BookConfig item) {
        helper.setText(R.id.tvTitle, item.getName());
        RecyclerView itemList = helper.getView(R.id.itemList);

        // A new grid layout manager and inner adapter are created on every bind, so each group's
        // grid reflects the selection current at that moment.
        itemList.setLayoutManager(new GridLayoutManager(mContext, 4));

        // A null grades list becomes an empty list, which gives that group an empty grid and no
        // taps to handle.
        List<String> grades = item.getGrades() == null ? new ArrayList<>() : item.getGrades();
        // The inner adapter calls this callback whenever it binds the selected grade. As a result,
        // every rebind after a selection change fires dispatchSelection again for the group that
        // holds it, in addition to the click path below.
        GradeItemAdapter itemAdapter = new GradeItemAdapter(grades, selectedGrade, (grade) -> {
            dispatchSelection(item);
            return Unit.INSTANCE;
        });
        itemAdapter.setOnItemClickListener((adapter, view, position) -> {
            String selectedGrade = itemAdapter.getItem(position);
            if (selectedGrade != null) {
                // The selection is stored before dispatching because dispatchSelection compares
                // each grade against the stored value.
                setSelectedGrade(selectedGrade);
                dispatchSelection(item);
            }
        });
        itemList.setAdapter(itemAdapter);
    }

    /**
     * Returns the first config whose grades contain the selected grade, or null. Configs without a
     * grades list are skipped.
     */
    public BookConfig findSelectedBook() {
        if (!ListUtils.isEmpty(getData())) {
            for (int i = 0; i < getData().size(); i++) {
                BookConfig data = getData().get(i);
                if (data.getGrades() == null) {
                    continue;
                }
                for (int j = 0; j < data.getGrades().size(); j++) {
                    if (data.getGrades().get(j).equals(getSelectedGrade())) {
                        return data;
                    }
                }
            }
        }
        return null;
    }

    public String getSelectedGrade() {
        // A null selection is returned as "", so findSelectedBook only matches an empty grade
        // string when nothing is selected.
        return selectedGrade == null ? "" : selectedGrade;
    }

    public final void dispatchSelection(BookConfig item) {
        if (onGradeSelected != null) {
            // The callback runs once for each grade equal to the selection, so a grade listed
            // twice in one config calls back twice. The config's grades list must be non-null
            // here.
            for (String grade : item.getGrades()) {
                if (grade.equals(selectedGrade)) {
                    onGradeSelected.invoke(item);
                }
            }
        }
    }

    public void setSelectedGrade(String grade) {
        selectedGrade = grade;
        // Rebinding all groups rebuilds each inner adapter with the new selection, which also
        // moves the highlight out of the previously selected group.
        notifyDataSetChanged();
    }

    public static class GradeItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public String selectedGrade;
        public Function1<String, Unit> onItemSelected;

        public GradeItemAdapter(List<String> data, String selectedGrade, Function1<String, Unit> onItemSelected) {
            super(R.layout.layout_last_item, data);
            this.selectedGrade = selectedGrade;
            this.onItemSelected = onItemSelected;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, String item) {
            helper.setText(R.id.tvItem, item == null ? "" : item);
            ((TextView) helper.getView(R.id.tvItem)).setSelected(item != null && item.equals(selectedGrade));
            if (item != null && item.equals(selectedGrade) && onItemSelected != null) {
                onItemSelected.invoke(item);
            }
        }
    }
}
