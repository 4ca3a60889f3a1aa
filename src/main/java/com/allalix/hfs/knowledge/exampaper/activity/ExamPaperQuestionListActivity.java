/*
 * Shows the questions of one exam paper grouped under sticky block headers, and lets the user open
 * the paper's analysis or download the paper. onCreate reads the paper id and subject from the
 * intent, attaches the presenter and builds the download helper, then sets up the views before
 * asking the presenter to load. The presenter answers through showQuestions or onQuestionsError.
 * showQuestions flattens the paper's blocks into one list for the adapter. A download tap goes
 * through a storage permission request, then canDownload, then showDownloadDialog, which hands the
 * paper id and a subject/title key to the helper.
 */
package com.allalix.hfs.knowledge.exampaper.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.PagerDownloadHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.task.PostOperationTask;
import com.allalix.hfs.knowledge.exampaper.adapter.ExamPaperQuestionListAdapter;
import com.allalix.hfs.knowledge.exampaper.contract.ExamPaperQuestionListContract;
import com.allalix.hfs.knowledge.exampaper.presenter.ExamPaperQuestionListPresenter;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.ui.dialog.YxBottomDialog;
import com.allalix.ui.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.allalix.utils.FileUtil;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperQuestionList;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class ExamPaperQuestionListActivity extends BaseActivity implements ExamPaperQuestionListContract.ExamPaperQuestionListView, View.OnClickListener {
    private YxTitleBar titleBar;

    private RelativeLayout historyLayout;
    private Button downloadButton;
    private RecyclerView recyclerView;
    private ExamPaperQuestionListAdapter adapter;

    private ExamPaperQuestionListPresenter presenter;

    private PagerDownloadHelper downloadHelper;

    /**
     * Set from the intent extra, or -1 when the extra is absent; it is passed unchanged to the
     * load request and the download helper.
     */
    private long paperId;
    public static final String EXTRA_PAPER_ID = "key_paper_id";
    public static final String EXTRA_PAPER_SUBJECT = "key_pager_subject";
    private String subject;

    /**
     * The flattened list built by showQuestions, in block order, with each question carrying its
     * block's title.
     */
    private List<ExamPaperQuestionList.ExamPaperQuestion> questions;
    /**
     * Last paper received from the presenter, forwarded to the analysis screen; null until a
     * non-null paper arrives.
     */
    private ExamPaperQuestionList paper;
    private PostOperationTask postOperationTask = new PostOperationTask();

    /**
     * Returns true only when an external app files path exists and Wi-Fi is connected. Without
     * storage it shows a toast and returns false. Off Wi-Fi it also returns false but shows a
     * confirmation whose positive button opens the download dialog directly, so the user can still
     * download over mobile data.
     */
    private boolean canDownload() {
        String path = FileUtil.getExternalAppFilesPath(this);
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showShortText(this, "未发现有效的存储卡");
            return false;
        }
        if (!NetWorkStateUtils.isWifiConnected(this)) {
            YxAlertDialog exitDialog = DialogUtil.createOkAlertBuilder(this, "下载功能比较消耗流量，建议您\n在wifi下使用！")
                    .setPositiveButton("继续下载", (di, i) -> {
                        showDownloadDialog();
                    }).setNegativeButton(R.string.cancel, null).create();
            // Showing a dialog on a finishing activity can fail because its window is going away,
            // so the dialog is skipped then.
            if (!this.isFinishing()) {
                exitDialog.show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.allalix.hfs.knowledge.R.layout.activity_exam_paper_question_list);
        Intent intent = getIntent();
        paperId = intent.getLongExtra(EXTRA_PAPER_ID, -1);
        subject = intent.getStringExtra(EXTRA_PAPER_SUBJECT);
        presenter = new ExamPaperQuestionListPresenter();
        presenter.attachView(this);
        // The subject id from preferences is what the download helper receives as its path
        // argument.
        String path = KnowledgePref.getSubjectId();
        downloadHelper = new PagerDownloadHelper(this, path, presenter.getTask().getService());
        // initView must come before initData, because showQuestions writes to titleBar and
        // adapter, which initView creates.
        initView();
        initData();
        setEventId("zsk_sjk_sjxq_in");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        postOperationTask = null;
    }

    /**
     * The title starts as a fixed label and is later replaced by the paper name, so it is set up
     * as an endlessly repeating marquee (limit -1); a marquee only scrolls while the view is
     * selected and focusable, hence the three calls that follow.
     */
    private void initTitleBar() {
        titleBar = (YxTitleBar) this.findViewById(com.allalix.hfs.knowledge.R.id.title);
        titleBar.setTitle("试卷试题列表");
        TextView title = titleBar.getTitle();
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setMarqueeRepeatLimit(-1);
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.setSelected(true);
        titleBar.setLeftButtonIcon(com.allalix.hfs.knowledge.R.drawable.nav_button_back2_selector, new YxTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * When ShieldUtil reports shielded, visibility follows the download preference and the text is
     * centred with no icon. Otherwise the button is always visible with a leading icon and
     * vertical-only centring so the icon and text sit side by side.
     */
    private void updateDownloadButton() {
        if (ShieldUtil.isShielded()) {
            if (!KnowledgePref.isDownloadEnabled()) {
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setGravity(Gravity.CENTER);
            }
        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), com.allalix.hfs.knowledge.R.drawable.exam_paper_download_icon_vip);
            downloadButton.setGravity(Gravity.CENTER_VERTICAL);
            downloadButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        presenter.loadQuestionList(paperId);
    }

    private void initView() {
        initTitleBar();
        recyclerView = (RecyclerView) findViewById(com.allalix.hfs.knowledge.R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ExamPaperQuestionListActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ExamPaperQuestionListAdapter(ExamPaperQuestionListActivity.this);
        recyclerView.setAdapter(adapter);
        final StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // setData calls notifyDataSetChanged, which lands in onChanged; clearing the decoration's
        // cached headers there makes the headers follow the new titles instead of showing stale
        // ones.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecoration.invalidateHeaders();
            }
        });
        historyLayout = (RelativeLayout) findViewById(com.allalix.hfs.knowledge.R.id.item_practise_history);
        historyLayout.setOnClickListener(this);
        downloadButton = (Button) findViewById(com.allalix.hfs.knowledge.R.id.download_btn);
        updateDownloadButton();
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void onQuestionsError(YxHttpResult e) {
        if (e != null) {
            ToastUtils.showShortText(ExamPaperQuestionListActivity.this, "获取试题列表错误");
        }
    }

    @Override
    public void showQuestions(ExamPaperQuestionList paper) {

        this.paper = paper;

        this.questions = new ArrayList<>();

        if (this.paper != null) {
            titleBar.setTitle(this.paper.getName());
            List<ExamPaperQuestionList.ExamPaperQuestionBlock> blocks = this.paper.getBlocks();
            if (blocks != null && blocks.size() > 0) {
                for (int i = 0; i < blocks.size(); i++) {
                    ExamPaperQuestionList.ExamPaperQuestionBlock block = blocks.get(i);
                    // Shadows the field of the same name; this is the block's own list, while
                    // this.questions is the flattened result.
                    List<ExamPaperQuestionList.ExamPaperQuestion> questions = block.getQuestions();
                    if (questions != null && questions.size() > 0) {
                        for (int j = 0; j < questions.size(); j++) {
                            ExamPaperQuestionList.ExamPaperQuestion question = questions.get(j);
                            // Each question is stamped with its block's title, which the adapter
                            // hashes into a header id. For example, a block titled "Part A" with 3
                            // questions yields 3 entries all titled "Part A" and so one shared
                            // header.
                            question.setTitle(block.getTitle());
                            this.questions.add(question);
                        }
                    }
                }
            }
        }
        adapter.setData(this.questions);
    }

    /**
     * Both dialog buttons dismiss the dialog and start the same download call with the same key;
     * the only difference between them is the analytics event they log.
     */
    private void showDownloadDialog() {
        UmengEvent.onEvent(this, "kb_sjk_Bxzsj");
        YxBottomDialog.Builder builder = new YxBottomDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(com.allalix.hfs.knowledge.R.layout.layout_exam_question_download_dialog, null);
        builder.setCustomView(view)
                .setDismissOnBackgroundClick(true)
                .setNegativeButton(com.allalix.hfs.knowledge.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                    }
                });
        YxBottomDialog dialog = builder.create();
        view.findViewById(com.allalix.hfs.knowledge.R.id.no_answer).setOnClickListener(v -> {
            UmengEvent.onEvent(ExamPaperQuestionListActivity.this, "kb_zsk_Bjxzst");
            dialog.dismiss();
            // The key joins the subject and the title bar's current text, which is the paper name
            // once loaded. A null subject becomes the text "null" through string concatenation,
            // giving "null_" plus the title.
            String key = subject + "_" + titleBar.getTitle().getText().toString();
            // Called back by the helper with a Kotlin function, hence the Unit return. It posts
            // the download operation for this activity.
            downloadHelper.downloadPaper(String.valueOf(paperId), key, () -> {
                postOperationTask.postDownload(ExamPaperQuestionListActivity.this);
                return Unit.INSTANCE;
            });
        });
        view.findViewById(com.allalix.hfs.knowledge.R.id.with_answer).setOnClickListener(v -> {
            UmengEvent.onEvent(ExamPaperQuestionListActivity.this, "kb_zsk_Bxzsthda");
            dialog.dismiss();
            String key = subject + "_" + titleBar.getTitle().getText().toString();
            downloadHelper.downloadPaper(String.valueOf(paperId), key, () -> {
                postOperationTask.postDownload(ExamPaperQuestionListActivity.this);
                return Unit.INSTANCE;
            });
        });
        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Passes the stored paper as a serializable extra; before any paper is loaded this is null.
     */
    private void openAnalysis() {
        Intent intent = new Intent(ExamPaperQuestionListActivity.this, ExamPaperAnalysisActivity.class);
        intent.putExtra("key_exam_paper", paper);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.allalix.hfs.knowledge.R.id.item_practise_history) {
            openAnalysis();
        } else if (id == com.allalix.hfs.knowledge.R.id.download_btn) {
            // The storage check and dialog are wrapped in a listener that the permission helper's
            // grant callback invokes. Nothing in this chain runs if the permissions are not
            // granted.
            OnGrantedListener listener = () -> {
                if (canDownload()) {
                    showDownloadDialog();
                }
            };
            PermissionUtil.Companion.with(this)
                    .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .onGranted(() -> {
                        listener.onGranted();
                        return Unit.INSTANCE;
                    });
        }
    }
}
