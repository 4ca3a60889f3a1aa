/*
 * Lists a subject's wrong questions that are stored locally with status 1, the recycle-bin state.
 * The subject name arrives as an intent extra and drives the title, the local query, the adapter
 * and the page-timer log. The list is read once in onCreate and passed to the adapter in initView,
 * so it is not reloaded on resume. A help dialog opens from the right title button, and also opens
 * automatically while an ExamPref flag is set.
 */
package com.allalix.exam.error.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.error.ErrorLogServerManager;
import com.allalix.exam.error.ErrorUtils;
import com.allalix.exam.error.adapter.ErrorGarbageAdapter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.room.student.impl.WrongDetailImpl;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.wrongItems.entity.WrongDetail;

import java.util.List;

/**
 * 【错题中心】科目错题垃圾箱
 */
public class ErrorGarbageActivity extends BaseActivity {
    /**
     * Intent extra key whose value is the subject name used for the title, the database query, the
     * adapter and logging.
     */
    public static final String EXTRA_SUBJECT_NAME = "subject_name";
    private RecyclerView recyclerView;
    private ErrorGarbageAdapter adapter;
    private List<WrongDetail> wrongDetails;
    private String subjectName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_garbage);
        subjectName = getIntent().getStringExtra(EXTRA_SUBJECT_NAME);

        YxTitleContainer container = (YxTitleContainer) findViewById(R.id.title);
        container.setTitle(subjectName + "错题回收站");

        container.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                UmengEvent.onEvent(ErrorGarbageActivity.this, "exam_xkctb_hsz_Bsm");
                ErrorUtils.showHelpDialog(ErrorGarbageActivity.this, "帮助提醒", ErrorUtils.getHelpContent());
            }
        });

        // 状态 1：已移入回收站的错题
        wrongDetails = WrongDetailImpl.instance.listBySubject(subjectName, 1);
        // wrongDetails must be loaded before this call, because initView hands it straight to the
        // adapter.
        initView();

        // The page-timer log is built from the subject's enum value, derived from the same subject
        // name.
        startPageTimer(ErrorLogServerManager.getGarbagePageLog(Subject.getSubjectValue(subjectName)));
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.lv_content);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ErrorGarbageAdapter(this, subjectName);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The empty-state view is inflated with no parent and added to fl_content by hand, then
        // given to the adapter as its empty view.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_nodata_text, null);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_content);
        frameLayout.addView(view);
        TextView nodataView = (TextView) view.findViewById(R.id.tv_no_data);
        nodataView.setText(R.string.nodata_mastered);
        adapter.setEmptyView(view);

        adapter.setData(wrongDetails);

        // The flag is cleared right after showing, so the automatic help appears only until it has
        // been shown once; the title button can still show it at any time.
        if (ExamPref.shouldShowGarbageHelp()){
            ErrorUtils.showHelpDialog(this,"帮助提醒", ErrorUtils.getHelpContent());
            ExamPref.setShowGarbageHelp(false);
        }

    }

}
