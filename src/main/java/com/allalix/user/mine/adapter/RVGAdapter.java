/*
 * Builds a vertical list of textbook picker sections: subject, then version, then material. Each
 * section hosts its own nested list backed by a VersionAdapter, which shows the children of a
 * parent BookConfig and keeps the selected index on that parent. When a nested row at the selected
 * index is bound, its callback loads that row's children into the next adapter, so a choice flows
 * from subject to version to material through rebinding. The order of the title keys matters:
 * position 0 uses the subject adapter, position 1 the version adapter and any later row the
 * material adapter.
 */
package com.allalix.user.mine.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.allalix.user.R;
import com.allalix.user.mine.activity.RGVSettingActivity;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.tikuApi.entity.BookConfig;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class RVGAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    //课程
    public VersionAdapter subjectAdapter = new VersionAdapter(VersionAdapter.SUBJECT_TYPE, new Function1<BookConfig, Unit>() {
        @Override
        public Unit invoke(BookConfig bookConfig) {
            versionAdapter.setData(bookConfig, bookConfig.getChildren());
            if (ListUtils.isEmpty(bookConfig.getChildren())) {
                materialAdapter.setNewData(null);
            }
            return Unit.INSTANCE;
        }
    });
    //版本
    public VersionAdapter versionAdapter = new VersionAdapter(VersionAdapter.OTHER_TYPE, new Function1<BookConfig, Unit>() {
        @Override
        public Unit invoke(BookConfig config) {
            materialAdapter.setData(config, config.getChildren());
            return Unit.INSTANCE;
        }
    });
    //教材
    public VersionAdapter materialAdapter = new VersionAdapter(VersionAdapter.OTHER_TYPE, new Function1<BookConfig, Unit>() {
        @Override
        public Unit invoke(BookConfig bookConfig) {
            return Unit.INSTANCE;
        }
    });

    public RVGAdapter() {
        // Each outer row inflates a section layout that holds a title and a nested list.
        super(R.layout.layout_child_book);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String s) {
        int position = helper.getAdapterPosition();
        // Whether the title shows depends only on whether this is the first row.
        helper.setGone(R.id.tvTitle, position == 0 ? false : true);
        // The section key chooses the title: the subject key gives "select version and textbook",
        // the press version key gives "select version", and any other key gives "select textbook".
        helper.setText(R.id.tvTitle, s.equals(RGVSettingActivity.SUBJECT_KEY) ? "选择版本教材" :
                ((s.equals(RGVSettingActivity.PRESS_VERSION_KEY)) ? "选择版本" : "选择教材"));
        final RecyclerView recyclerView = helper.getView(R.id.itemList);
        // The first section is a four-column grid. Later sections wrap items into flexbox rows
        // with vertical scrolling turned off, so they do not scroll on their own inside the outer
        // list.
        recyclerView.setLayoutManager(position == 0 ? new GridLayoutManager(mContext, 4) : new FlexboxLayoutManager(mContext, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(position == 0 ? subjectAdapter : (position == 1 ? versionAdapter : materialAdapter));
    }

    /**
     * Reloads materials from the version at this position. When no item is there, the parent is
     * null and the list is empty, and later taps record nothing because selectItem needs a parent.
     */
    public final void updateMaterials(int position) {
        BookConfig selectedConfig = versionAdapter.getItem(position);
        List<BookConfig> list = selectedConfig == null ? new ArrayList<>() : selectedConfig.getChildren();
        materialAdapter.setData(selectedConfig, list);
    }

    /**
     * The nested adapters are filled before the titles, so each section binds to data that is
     * already in place.
     */
    public void refreshData(List<String> titles, BookConfig data) {
        setupAdapters(data);
        setNewData(titles);
    }

    public final void updateVersions(int position) {
        BookConfig subjectConfig = subjectAdapter.getItem(position);
        List<BookConfig> list = subjectConfig == null ? new ArrayList<>() : subjectConfig.getChildren();
        versionAdapter.setData(subjectConfig, list);
    }

    /**
     * A root that has children shows its children as subjects; otherwise all three levels are
     * emptied. Click listeners are set on every call and replace the earlier ones.
     */
    public final void setupAdapters(BookConfig bookConfig) {
        if (bookConfig != null && !ListUtils.isEmpty(bookConfig.getChildren())) {
            List<BookConfig> subjects = bookConfig.getChildren();
            subjectAdapter.setData(bookConfig, subjects);
        } else {
            subjectAdapter.setNewData(null);
            versionAdapter.setNewData(null);
            materialAdapter.setNewData(null);
        }
        // A tap ignores a missing item, stores the index on the parent config and rebinds the
        // whole list; that rebind draws the newly selected row, whose callback then refreshes the
        // next level.
        subjectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getItem(position) == null) return;
                subjectAdapter.selectItem(position);
                subjectAdapter.notifyDataSetChanged();
            }

        });
        versionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getItem(position) == null) return;
                versionAdapter.selectItem(position);
                versionAdapter.notifyDataSetChanged();
            }

        });
        materialAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (adapter.getItem(position) == null) return;
            materialAdapter.selectItem(position);
            materialAdapter.notifyDataSetChanged();
        });
    }

    /**
     * A nested list for one level: its rows are the children of selectedConfig, and the selected
     * row index is read from and written to that parent.
     */
    public static class VersionAdapter extends BaseQuickAdapter<BookConfig, BaseViewHolder> {
        public static String OTHER_TYPE = "OTHER";
        public static final String SUBJECT_TYPE = "subject";
        public BookConfig selectedConfig;
        public String type;
        public Function1<BookConfig, Unit> callback;

        public VersionAdapter(String type, Function1<BookConfig, Unit> callback) {
            // The layout is chosen by comparing type with the literal "subject", the same value as
            // SUBJECT_TYPE.
            super(type.equals("subject") ? R.layout.layout_last_subject_item : R.layout.layout_last_item_flex);
            this.type = type;
            this.callback = callback;
        }


        @Override
        public void convert(@NonNull BaseViewHolder helper, BookConfig s) {
            int position = helper.getAdapterPosition();
            TextView tvItem = helper.getView(R.id.tvItem);
            tvItem.setText(s.getName());
            // Subject rows mark the selection with darker bold text and a visible flag view; other
            // types use the view's selected state with a plain typeface.
            switch (type) {
                case SUBJECT_TYPE:
                    tvItem.setTextColor(getSelectedIndex() == position ? Color.parseColor("#333333") : ContextCompat.getColor(mContext, R.color.c25));
                    helper.setVisible(R.id.viewFlag, getSelectedIndex() == position);
                    tvItem.setTypeface(getSelectedIndex() == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                    break;
                default:
                    tvItem.setTypeface(Typeface.DEFAULT);
                    tvItem.setSelected(getSelectedIndex() == position);
                    break;
            }
            // Calling back while binding the selected row is what drives the next level, and it
            // fires each time that row is bound.
            if (getSelectedIndex() == position && callback != null) {
                callback.invoke(s);
            }
        }

        public BookConfig getSelectedConfig() {
            return selectedConfig;
        }

        public int getSelectedIndex() {
            // Defaults to 0 when there is no parent, so the first row counts as selected.
            return selectedConfig == null ? 0 : selectedConfig.getSelectedIndex();
        }

        public void setData(BookConfig selectedConfig, List<BookConfig> data) {
            this.selectedConfig = selectedConfig;
            setNewData(data);
        }

        /**
         * Does nothing when there is no parent, and the caller must rebind for the change to show.
         */
        public void selectItem(int position) {
            if (selectedConfig != null) {
                selectedConfig.setSelectedIndex(position);
            }
        }
    }
}
