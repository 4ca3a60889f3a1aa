/*
 * A two-level picker: the top list shows press versions and the bottom list shows the books of the
 * selected version. Both are ItemAdapters in wrapping flexbox rows that do not scroll. initData
 * parses a configuration from the arguments if one was given; otherwise it asks
 * BookConfigPresenter to load one for subject and stage. getOnConfigLoaded turns a configuration
 * into versionBooksMap, fills both adapters and preselects the earlier choice. The hosting
 * activity reads the result through getSelectedVersion and getSelectedGrade.
 */
package com.allalix.app_tools.error.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.allalix.app_tools.R;
import com.allalix.app_tools.error.contract.KnowledgeContract;
import com.allalix.app_tools.error.present.BookConfigPresenter;
import com.allalix.app_tools.error.view.adapter.ItemAdapter;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BanBenSettingFragment
        extends BaseSettingFragment<String, ExamQuestionBookConfig.ExamQuestionBookConfigGrade>
        implements KnowledgeContract.BookConfigView {

    /**
     * pressVersionId is stored under the key "bookId", which getOnConfigLoaded reads for
     * preselection. pressVersion is the whole configuration as JSON.
     */
    public static BanBenSettingFragment newInstance(String subject,
                                                    String period,
                                                    String versionName,
                                                    long pressVersionId,
                                                    String pressVersion) {
        Bundle b = new Bundle();
        b.putString("versionName", versionName);
        b.putLong("bookId", pressVersionId);
        b.putString("subject", subject);
        b.putString("period", period);
        b.putString("pressVersion", pressVersion);
        BanBenSettingFragment fragment = new BanBenSettingFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Returns null until setupViews has created the book adapter; after that it returns whatever
     * item the adapter marks as selected.
     */
    public ExamQuestionBookConfig.ExamQuestionBookConfigGrade getSelectedGrade() {
        if (bookAdapter == null) {
            return null;
        }
        return bookAdapter.getSelectedItem();
    }

    @Override
    public Function1<ExamQuestionBookConfig, Unit> getOnConfigLoaded() {
        return (ExamQuestionBookConfig response) -> {
            // The configuration is kept in the field because buildVersionMap reads it from there.
            bookConfig = response;
            buildVersionMap();
            // If no earlier choice matches, the first version and its first book are selected.
            int pressVersionPosition = 0;
            int bookPosition = 0;
            if (versionBooksMap != null) {
                String pressVersionName = "";
                long bookId = 0;
                if (getArguments() != null) {
                    pressVersionName = getArguments().getString("versionName");
                    bookId = getArguments().getLong("bookId");
                }
                // Key order follows the HashMap's iteration order, not the order in the
                // configuration. Both selection positions are indexes into this list.
                List<String> pressKeys =
                        new ArrayList<>(versionBooksMap.keySet());
                // Find the previously chosen version and book to preselect them
                if (!ListUtils.isEmpty(pressKeys)
                        && !TextUtils.isEmpty(pressVersionName)
                        && bookId != 0) {
                    for (int i = 0; i < pressKeys.size(); i++) {
                        String pressKey = pressKeys.get(i);
                        // The match uses contains rather than equals, so a stored combined name
                        // such as "V-G" still matches the key "V".
                        if (pressVersionName.contains(pressKey)) {
                            List<ExamQuestionBookConfig.ExamQuestionBookConfigGrade> children =
                                    versionBooksMap.get(pressKey);
                            for (int j = 0; children != null && j < children.size(); j++) {
                                ExamQuestionBookConfig.ExamQuestionBookConfigGrade gradeItem =
                                        children.get(j);
                                // Books match by id. A later match overwrites the positions, so if
                                // several versions contain the name and hold the book, the last
                                // one in iteration order wins.
                                if (bookId == gradeItem.getId()) {
                                    pressVersionPosition = i;
                                    bookPosition = j;
                                }
                            }
                        }
                    }
                }
                // The version list is set first so that getSelectedItem on the next line returns
                // the preselected version.
                versionAdapter.setDataWithSelection(pressKeys, pressVersionPosition);
                String selectedVersion = versionAdapter.getSelectedItem();
                // If no version is selected, the book list keeps its current data.
                if (null != selectedVersion) {
                    List<ExamQuestionBookConfig.ExamQuestionBookConfigGrade> bookList =
                            versionBooksMap.get(selectedVersion);
                    bookAdapter.setDataWithSelection(bookList, bookPosition);
                }
            }
            return Unit.INSTANCE;
        };
    }

    @Override
    public void initData() {
        String pressVersion = "";
        if (getArguments() != null) {
            subject = getArguments().getString("subject");
            period = getArguments().getString("period");
            pressVersion = getArguments().getString("pressVersion");
        }
        // stage is the coarse period, e.g. any period containing 初 becomes 初中. buildVersionMap
        // compares the configuration's period names against stage, and the presenter receives
        // stage, not period.
        stage = toStage(period);
        if (presenter == null) {
            presenter = new BookConfigPresenter(this);
        }

        // A non-empty JSON argument gives the configuration directly and skips the presenter
        // request.
        if (!TextUtils.isEmpty(pressVersion)) {
            bookConfig = JsonUtils.fromJson(pressVersion, ExamQuestionBookConfig.class);
        }

        // If parsing yields no object, the presenter load below is used instead.
        if (bookConfig != null) {
            getOnConfigLoaded().invoke(bookConfig);
        } else {
            presenter.saveBookConfig(subject, stage);
        }
    }

    /**
     * Returns an empty string before setupViews runs. The activity joins this value with the grade
     * name to build the saved version string.
     */
    public String getSelectedVersion() {
        if (versionAdapter == null) {
            return "";
        }
        return versionAdapter.getSelectedItem();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This runs after onViewCreated has bound the labels, and renames the two sections to
        // version and textbook.
        super.onActivityCreated(savedInstanceState);
        tvGrade.setText("版本");
        tvSubject.setText("教材");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This has to run after super binds the RecyclerViews and before onActivityCreated calls
        // initData, because initData may fill the adapters created here at once.
        setupViews();
    }

    private void setupViews() {
        // Row direction with wrapping
        layoutManager = new FlexboxLayoutManager(getActivity(), 0, 1) {
            // Vertical scrolling is turned off for both lists, so the items only lay out in
            // wrapping rows.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvGrade.setLayoutManager(layoutManager);
        versionAdapter = new ItemAdapter<>(R.layout.item_selected_option,
                (helper, item, multipleItem) -> {
                    helper.setText(R.id.tv_option, item);
                    return Unit.INSTANCE;
                });
        versionAdapter.setChildViewIds(new int[]{R.id.tv_option});


        rvGrade.setAdapter(versionAdapter);
        rvSubject.setLayoutManager(new FlexboxLayoutManager(getActivity(), 0, 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        bookAdapter = new ItemAdapter<>(R.layout.item_selected_option,
                (helper, item, multipleItem) -> {
            // A book with a null name is shown with empty text.
            helper.setText(R.id.tv_option, item.getName() == null ? "" : item.getName());
            return Unit.INSTANCE;
        });

        bookAdapter.setChildViewIds(new int[]{R.id.tv_option});
        rvSubject.setAdapter(bookAdapter);

        versionAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (versionAdapter == null || versionAdapter.getItem(position) == null) {
                return;
            }
            String item = versionAdapter.getItem(position);
            // The clicked version is marked and all rows are redrawn, then the book list is
            // replaced with that version's books from versionBooksMap.
            versionAdapter.selectPosition(position, item);
            versionAdapter.notifyDataSetChanged();
            List<ExamQuestionBookConfig.ExamQuestionBookConfigGrade> bookList =
                    versionBooksMap.get(item);
            bookAdapter.setNewData(bookList);
        });

        bookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ExamQuestionBookConfig.ExamQuestionBookConfigGrade item = bookAdapter == null ? null
                        : bookAdapter.getItem(position);
                if (item != null) {
                    // Only a non-null item can be selected. All rows are redrawn so the display
                    // matches the new selection.
                    bookAdapter.selectPosition(position, item);
                    bookAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // Collects the press versions of the current stage and subject with their books
    private void buildVersionMap() {
        // Walks configuration, period, subject and press version in that order. It keeps only the
        // period whose name equals stage and the subject whose name equals subject. Null names and
        // empty child lists are skipped at each level.
        if (bookConfig == null || bookConfig.getBook() == null
                || bookConfig.getBook().getChildren() == null) {
            return;
        }
        for (int i = 0; i < bookConfig.getBook().getChildren().size(); i++) {
            ExamQuestionBookConfig.ExamQuestionBookConfigPeriod periodItem =
                    bookConfig.getBook().getChildren().get(i);
            String periodName = periodItem.getName();
            if (periodName == null) {
                continue;
            }
            if (!periodName.equals(stage)) {
                continue;
            }
            List<ExamQuestionBookConfig.ExamQuestionBookConfigSubject> subjects =
                    periodItem.getChildren();
            if (ListUtils.isEmpty(subjects)) {
                continue;
            }

            for (int j = 0; j < subjects.size(); j++) {
                ExamQuestionBookConfig.ExamQuestionBookConfigSubject subjectItem =
                        subjects.get(j);
                String subjectName = subjectItem.getName();
                if (subjectName == null) {
                    continue;
                }

                if (!subjectName.equals(subject)) {
                    continue;
                }
                List<ExamQuestionBookConfig.ExamQuestionBookConfigPressVersion>
                        pressVersions = subjectItem.getChildren();
                if (ListUtils.isEmpty(pressVersions)) {
                    continue;
                }

                for (ExamQuestionBookConfig.ExamQuestionBookConfigPressVersion version :
                        pressVersions) {
                    String versionName = version.getName();
                    if (versionName == null) {
                        continue;
                    }
                    // The first book list seen for a version name is kept. Nothing here clears the
                    // map, so a second load adds to the entries from the first.
                    if (!versionBooksMap.containsKey(versionName)) {
                        versionBooksMap.put(versionName, version.getChildren());
                    }
                }
            }
        }
    }

}
