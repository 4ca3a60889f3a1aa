/*
 * Lets the user search knowledge points by keyword for a given period and subject, pick some of
 * them, and return the picks to the caller as JSON. A search sends the trimmed keyword to the
 * presenter, which calls back into showVersionKnowledge with the results grouped by map entry.
 * Those groups become expandable headers (type 1005) with leaf rows (type 1004) under them, and
 * the keyword is highlighted in the leaf names. Taps on leaf rows add or remove entries in the
 * adapter's selection map. The cap on new picks is five minus the count passed in at start. The
 * confirm button serializes that selection and finishes with RESULT_OK.
 */
package com.allalix.app_tools.error.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.allalix.app_tools.R;
import com.allalix.app_tools.error.contract.KnowledgeContract;
import com.allalix.app_tools.error.present.VersionKnowledgePresenter;
import com.allalix.app_tools.error.view.adapter.BaseKnowledgeAdapter;
import com.allalix.button.YxButton;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren;
import com.allalix.yxrequest.tikuApi.entity.VersionKnowledge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

public class WrongKnowledgePointSearchActivity extends BaseActivity implements KnowledgeContract.VersionKnowledgeView {
    public static final String KEY_SELECTED_KNOWLEDGE = "key_selected_knowledge";
    public static final int REQUEST_CODE_SELECT_KNOWLEDGE = 10003;
    public View clearView;
    public View confirmView;
    public EditText searchEdit;
    public YxButton searchButton;
    public VersionKnowledgePresenter presenter;
    public String subject;
    public String period;
    public RecyclerView recyclerView;

    public VersionKnowledgeAdapter adapter;
    public int selectedNum = 0;

    public static final int MAX_SELECTED_COUNT = 5;

    /**
     * Launches the screen for a result, so the caller gets it in onActivityResult under
     * REQUEST_CODE_SELECT_KNOWLEDGE. The three extra keys must match the ones read back in
     * onCreate. selectedCount is how many points the caller already holds, and it shrinks how many
     * more can be picked here.
     */
    public static void start(BaseActivity context, String period, String subject, int selectedCount) {
        Intent intent = new Intent(context, WrongKnowledgePointSearchActivity.class);
        intent.putExtra("period", period);
        intent.putExtra("subject", subject);
        intent.putExtra("selectedNum", selectedCount);
        context.startActivityForResult(intent, REQUEST_CODE_SELECT_KNOWLEDGE);
    }

    @Override
    public void showLoading() {

    }

    /**
     * Fast repeated clicks are dropped, and the presenter is created on first use. The length rule
     * is checked on the trimmed text, so "  a " trims to "a" (length 1) and is rejected with a
     * toast. The trimmed text is also what gets sent to the presenter.
     */
    public final void search() {
        if (CommonUtils.isFastClick()) {
            return;
        }
        if (presenter == null) {
            presenter = new VersionKnowledgePresenter(this);
        }
        String searchKeyWord = searchEdit.getText().toString();
        if (searchKeyWord.trim().length() < 2) {
            showToast("\u8bf7\u8f93\u5165\u81f3\u5c11\u4e24\u4e2a\u5b57");
            return;
        }
        presenter.loadVersionKnowledge(period, subject, searchKeyWord.trim());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wrong_knowledge_point_search);
        recyclerView = findViewById(R.id.recycleView);
        clearView = findViewById(R.id.ivClearTxt);
        confirmView = findViewById(R.id.yxBtn);
        searchEdit = findViewById(R.id.etText);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Shows the clear icon only while there is text, so emptying the field by any
                    // means hides it again.
                    clearView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
            }
        });

        // Setting empty text also fires afterTextChanged above, which hides this icon. The keyword
        // and list are reset so no stale highlight or results remain.
        clearView.setOnClickListener(v -> {
            searchEdit.setText("");
            if (adapter != null) {
                adapter.setSearchKeyword("");
                adapter.setNewData(new ArrayList<>());
            }
        });

        // Confirm does nothing until a first search has created the adapter, so pressing it before
        // any search neither returns a result nor closes the screen.
        confirmView.setOnClickListener(view -> {
            if (adapter != null) {
                String json = JsonUtils.toJson3(adapter.getSelectedList());
                Intent data = new Intent();
                data.putExtra(KEY_SELECTED_KNOWLEDGE, json);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        searchButton = findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(view -> search());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Without an intent, subject and period stay null and selectedNum stays 0.
        if (getIntent() != null) {
            subject = getIntent().getStringExtra("subject");
            period = getIntent().getStringExtra("period");
            selectedNum = getIntent().getIntExtra("selectedNum", 0);
        }
    }


    @Override
    public void showVersionKnowledge(HashMap<String, VersionKnowledge> versionKnowledges, final String currentKeyWord) {
        // The adapter and its click listener are built once, on the first result, and reused by
        // every later search.
        if (adapter == null) {
            adapter = new VersionKnowledgeAdapter();
            recyclerView.setAdapter(adapter);
            // The lambda's own adapter parameter shadows the field; this.selectedNum still refers
            // to the activity, because lambdas do not rebind this.
            adapter.setOnItemClickListener((adapter, view, position) -> {
                if (adapter != null) {
                    if (!(adapter.getItem(position) instanceof KnowledgeChildren)) {
                        return;
                    }
                    KnowledgeChildren knowledgeChildren = (KnowledgeChildren) adapter.getItem(position);
                    if (knowledgeChildren != null) {
                        int type = knowledgeChildren.getItemType();
                        boolean isLast = knowledgeChildren.isLast();
                        // Only leaf rows (type 1004, marked last) are selectable; group headers
                        // and other rows are ignored.
                        if (type == 1004 && isLast) {
                            VersionKnowledgeAdapter versionKnowledgeAdapter = (VersionKnowledgeAdapter) adapter;
                            HashMap<String, KnowledgeChildren> selectedMap = versionKnowledgeAdapter.getSelectedItems();
                            if (selectedMap != null) {
                                if (!selectedMap.containsKey(knowledgeChildren.getMapKey())) {
                                    // A tap on an unselected row is refused once the map already
                                    // holds MAX_SELECTED_COUNT minus selectedNum entries. For
                                    // example, with selectedNum 3 only 2 picks fit, and a third
                                    // new tap shows the toast. A tap on an already selected row
                                    // removes it without any limit check.
                                    if (selectedMap.size() >= (MAX_SELECTED_COUNT - this.selectedNum)) {//最多同时存在5个知识点
                                        showToast("\u77e5\u8bc6\u70b9\u6700\u591a\u53ef\u8bbe\u7f6e5\u4e2a");
                                        return;
                                    }
                                    versionKnowledgeAdapter.addSelected(knowledgeChildren, id -> Unit.INSTANCE);
                                } else {
                                    versionKnowledgeAdapter.removeSelected(knowledgeChildren.getMapKey(), id -> {
                                        versionKnowledgeAdapter.notifyDataSetChanged();
                                        return Unit.INSTANCE;
                                    });
                                }
                                versionKnowledgeAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }
        // Each group keeps only the first child for each id, but the id list restarts per group,
        // so the same id may still appear under two groups. Every kept child is stamped with its
        // group's press version and grade and marked as a level and type 1004 leaf before being
        // attached under the group.
        List<MultiItemEntity> list = new ArrayList<>();
        if (versionKnowledges != null) {
            for (VersionKnowledge versionKnowledge : versionKnowledges.values()) {
                List<Long> ids = new ArrayList<>();
                for (KnowledgeChildren knowledgeChildren : versionKnowledge.getKnowledges()) {
                    if (ids.contains(knowledgeChildren.getId())) continue;
                    ids.add(knowledgeChildren.getId());
                    knowledgeChildren.setLast(true);
                    knowledgeChildren.setPressVersion(versionKnowledge.getPress_version());
                    knowledgeChildren.setGrade(versionKnowledge.getGrade());
                    knowledgeChildren.setLevel(1004);
                    knowledgeChildren.setType(1004);
                    versionKnowledge.addSubItem(knowledgeChildren);
                }
                list.add(versionKnowledge);
            }
        }
        // The keyword is set before setNewData so the rows bound by the refresh already use it.
        // expandAll then shows the children under their headers.
        adapter.setSearchKeyword(currentKeyWord);
        adapter.setNewData(list);
        adapter.expandAll();
    }

    /**
     * Adds the header row type 1005 to the base adapter's types and adds keyword highlighting on
     * leaf names.
     */
    public static class VersionKnowledgeAdapter extends BaseKnowledgeAdapter {

        public String searchKeyword = "";

        public VersionKnowledgeAdapter() {
            super();
            addItemType(1005, R.layout.layout_group_item);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, MultiItemEntity item) {
            super.convert(helper, item);
            View line = helper.getView(R.id.line);
            // Hides the divider on the first row only.
            line.setVisibility(helper.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
            if (item.getItemType() == 1005) {
                // Rows of type 1005 are cast to VersionKnowledge and titled with press version and
                // grade joined by a dash.
                VersionKnowledge group = (VersionKnowledge) item;
                helper.setText(R.id.tvName, group.getPress_version() + "-" + group.getGrade());
                TextView tvName = helper.getView(R.id.tvName);
                tvName.setTypeface(Typeface.DEFAULT_BOLD);
            } else if (item.getItemType() == 1004) {
                KnowledgeChildren children = (KnowledgeChildren) item;
                // Only the first match is coloured. For example, the name "linear function" with
                // the keyword "func" gets the span over indices 7 to 11.
                if (!TextUtils.isEmpty(searchKeyword) && children.getName().contains(searchKeyword)) {
                    SpannableString spannableString = new SpannableString(children.getName());
                    int startIndex = children.getName().indexOf(searchKeyword);
                    int endIndex = startIndex + searchKeyword.length();
                    ForegroundColorSpan yellowSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.theme_color));
                    spannableString.setSpan(yellowSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tvName, spannableString);
                } else {
                    helper.setText(R.id.tvName, children.getName());
                }
            }
        }

        public void setSearchKeyword(String searchKeyword) {
            // Null is stored as empty, so the TextUtils.isEmpty check in convert turns
            // highlighting off.
            this.searchKeyword = searchKeyword == null ? "" : searchKeyword;
        }
    }
}
