/*
 * Shows the list of subjects from the paper briefs handed over by start, one row per brief, or an
 * empty page when there are none. start packs the list into the intent extras under "paperBriefs",
 * then onCreate finds the views and setupSubjects reads that extra back. Tapping a row logs an
 * event and asks for storage read and write permissions. Once they are granted, it opens
 * WrongTiBookLoadActivity for that brief.
 */
package com.allalix.exam.paperAnalysis.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.exam.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.page.YxPage1;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.YxTitleBar1a;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;

import java.util.ArrayList;
import java.util.List;

public class WrongTiBookSubjectActivity extends BaseActivity {

    public RecyclerView subjectRecycler;
    public YxPage1 emptyPage;
    public SubjectAdapter subjectAdapter;
    public List<PaperBrief> paperBriefs;

    public static class SubjectAdapter extends BaseQuickAdapter<PaperBrief, BaseViewHolder> {

        public SubjectAdapter(@Nullable List<PaperBrief> data) {
            super(R.layout.item_wrong_ti_layout, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, PaperBrief item) {
            helper.setText(R.id.tvSubject, item.getSubject());
        }
    }

    /**
     * The list is passed as an ArrayList because Bundle.putSerializable needs a Serializable, and
     * the key must match the one setupSubjects reads.
     */
    public static void start(Context context, ArrayList<PaperBrief> paperBriefs) {
        Intent intent = new Intent(context, WrongTiBookSubjectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("paperBriefs", paperBriefs);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_ti_book_subject);
        subjectRecycler = findViewById(R.id.rvSubject);
        emptyPage = findViewById(R.id.empty);
        YxTitleBar1a titleBar = findViewById(R.id.title);
        titleBar.getRightView().setVisibility(View.GONE);
        // This must run after the findViewById calls above, since setupSubjects uses
        // subjectRecycler and emptyPage.
        setupSubjects();
    }

    public final void setupSubjects() {
        paperBriefs = (List<PaperBrief>) getIntent().getSerializableExtra("paperBriefs");
        // A missing extra and an empty list both lead to the empty page, and in that case no
        // layout manager, adapter or click listener is set up.
        if (ListUtils.isEmpty(paperBriefs)) {
            subjectRecycler.setVisibility(View.GONE);
            emptyPage.setVisibility(View.VISIBLE);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            subjectRecycler.setLayoutManager(linearLayoutManager);
            subjectAdapter = new SubjectAdapter(paperBriefs);
            subjectRecycler.setAdapter(subjectAdapter);
            subjectAdapter.setOnItemClickListener((adapter, view, position) -> {
                UmengEvent.onEvent(getContext(), "ks_stjx_ctbb_click");
                // The position is checked against the list size before the index is read, so a
                // position past the end is ignored without asking for permissions.
                if (paperBriefs != null && paperBriefs.size() > position) {
                    PermissionUtil.Companion.create(this)
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .checkPermissions(PermissionFunctions.asFunction((OnGrantedListener) () -> {
                                // This runs only after both storage permissions are granted, and
                                // the position captured at click time picks the brief to load.
                                WrongTiBookLoadActivity.start(getContext(), paperBriefs.get(position));
                            }));
                }
            });
        }
    }
}
