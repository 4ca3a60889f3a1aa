/*
 * Shows one PK's details and lets the user join or share it. onCreate reads the practicePkId
 * extra, builds the views and the list adapter, then asks PkDetailPresenter to load the detail.
 * The presenter answers through showPkDetail, which stores the detail in pkDetail, fills the
 * header text and hands the ranked participators to PkDetailAdapter. The start-answer button reads
 * pkDetail and sets the shared endTime field, may warn that little time is left, and then joins
 * either through the presenter (answer in onJoinPkResult) or through ConsumeActivityApi. Both
 * success paths open PkPracticeQuestionActivity with the new practice id and endTime.
 */
package com.allalix.hfs.raise.timeline.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.api.exam.ConsumeActivityApi;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.RaisePref;
import com.allalix.hfs.raise.timeline.adapter.PkDetailAdapter;
import com.allalix.hfs.raise.timeline.presenter.PkDetailContract;
import com.allalix.hfs.raise.timeline.presenter.PkDetailPresenter;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.raise.entity.pk.JoinPk;
import com.allalix.yxrequest.raise.entity.pk.PkList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Route(path = "/raise/timeline/activity/PkDetailActivity")
public class PkDetailActivity extends BaseActivity implements PkDetailContract.View {

    /**
     * Id of the PK, read from the intent and used for loading, joining and building the share
     * link.
     */
    private String practicePkId;
    private PkDetailPresenter presenter;

    private TextView tvOrganizer;

    private TextView tvParticipatorNum;

    private TextView tvKnowledgeName;

    private TextView tvPkStartTime;

    private TextView tvPkEndTime;

    private RecyclerView recyclerPkDetail;

    private TextView tvStartAnswer;

    private TextView tvShare;

    private PkDetailAdapter adapter;

    private YxShareUtils shareUtils;

    private String shareUrl;

    /**
     * Detail from the last successful load; it stays null until then, which makes the start-answer
     * click do nothing.
     */
    private PkList.DetailsBean pkDetail;

    /**
     * Built on first need by showNoQuestionDialog and reused afterwards.
     */
    private YxAlertDialog noQuestionDialog;

    /**
     * PK end time in milliseconds, copied from pkDetail on each start-answer click and forwarded
     * to the practice screen; it is 0 until the first click.
     */
    private long endTime;

    /**
     * Filled by ARouter.inject in onCreate; joinPk needs it on its locked path.
     */
    @Autowired
    ConsumeActivityApi mConsumeActivityApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_detail);
        // Injection must come before any call that reaches mConsumeActivityApi.
        ARouter.getInstance().inject(this);
        practicePkId = getIntent().getStringExtra("practicePkId");
        presenter = new PkDetailPresenter(this);
        initView();
        // The adapter must exist before the load result arrives, since showPkDetail drops any
        // result while adapter is null.
        initRecycler();
        presenter.loadPkDetail(practicePkId);
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareUtils != null) {
            shareUtils = null;
        }
    }

    @Override
    public void showPkDetail(YxHttpResult<PkList.DetailsBean> result) {
        // Guards against a result that arrives before initRecycler has run.
        if (adapter == null)
        {
            return;
        }
        // A code of 1, or a result without data, leaves the screen unbound and pkDetail null.
        if (result.getCode() == 1 || result.getData() == null) {
            return;
        }
        bindDetail(result.getData());
        this.pkDetail = result.getData();
        // Ranking is skipped for zero or one participator; a longer list is reordered in place by
        // sortParticipators.
        if (result.getData().getParticipators().size() > 1) {
            adapter.setData(sortParticipators(result.getData().getParticipators()));
        } else {
            adapter.setData(result.getData().getParticipators());
        }
        adapter.setQuestionNum(result.getData().getQuestionNum());
    }

    @Override
    public void onJoinPkResult(YxHttpResult<JoinPk> result) {
        hideProgress();
        JoinPk data = result.getData();
        // Code 0 with data starts the practice, code 1 shows the no-questions dialog, and any
        // other outcome shows the server message as a toast.
        if (result.getCode() == 0 && data != null) {
            startPkPractice(data.getId());
        } else if (result.getCode() == 1) {
            showNoQuestionDialog();
        } else {
            ToastUtils.showShortText(this, result.getMessage());
        }
    }

    private void showNoQuestionDialog() {
        if (noQuestionDialog == null) {
            noQuestionDialog = DialogUtil.createTitledTextAlertBuilder(this, "该知识点的练习题正在建设中,敬请期待！", "无题目")
                    .setPositiveButton(R.string.knowed, null)
                    .create();
        }
        noQuestionDialog.show();
    }

    private void joinPk() {
        // An unlocked module joins through the presenter behind a progress message and gets its
        // answer in onJoinPkResult. Otherwise the join goes through ConsumeActivityApi, whose
        // result must carry a JoinPk to start the practice; results matching neither branch show
        // nothing.
        if (RaisePref.isRaiseUnlocked()) {
            showProgress("正在加入pk...");
            presenter.joinPk(practicePkId);
        } else {
            addDisposable(mConsumeActivityApi.loadActivityInfo(this, practicePkId).subscribeWith(new YxSubscriber<YxHttpResult>() {
                @Override
                public void onValue(YxHttpResult result) {
                    if (result.getCode() == 0 && result.getData() instanceof JoinPk) {
                        JoinPk joinPk = (JoinPk) result.getData();
                        startPkPractice(joinPk.getId());
                    } else if (result.getCode() == 1) {
                        showNoQuestionDialog();
                    }
                }
            }));
        }

    }

    /**
     * Opens the answering screen with the new practice id and the endTime captured on the last
     * start-answer click.
     */
    private void startPkPractice(String practiceId) {
        Intent intent = new Intent(this, PkPracticeQuestionActivity.class);
        intent.putExtra("practiceId", practiceId);
        intent.putExtra("endTime", endTime);
        startActivityWithEventId(intent, "zsd_zsdlx_self_in");
    }

    /**
     * Orders participators with more right answers first, then shorter duration first, and returns
     * 0 when both keys tie. Example: A(8 right, 300), B(8 right, 250) and C(9 right, 400) sort to
     * C, B, A. The passed list itself is reordered and returned.
     */
    private List<PkList.DetailsBean.ParticipatorsBean> sortParticipators(List<PkList.DetailsBean.ParticipatorsBean> datas) {
        Collections.sort(datas, new Comparator<PkList.DetailsBean.ParticipatorsBean>() {
            @Override
            public int compare(PkList.DetailsBean.ParticipatorsBean o1, PkList.DetailsBean.ParticipatorsBean o2) {
                int right1 = o1.getRightNum();
                int right2 = o2.getRightNum();
                if (right1 > right2) {
                    return -1;
                } else if (right1 < right2) {
                    return 1;
                } else {
                    long duration1 = o1.getDuration();
                    long duration2 = o2.getDuration();
                    if (duration1 > duration2) {
                        return 1;
                    } else if (duration1 < duration2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });
        return datas;
    }

    private void initListener() {
        tvStartAnswer.setOnClickListener(v -> {
            UmengEvent.onEvent(this, "kb_pkxq_Bksdt");

            if (pkDetail == null){
                return;
            }
            long currentTime = System.currentTimeMillis();
            // endTime is refreshed here so that the value passed to the practice screen matches
            // this detail.
            endTime = pkDetail.getEndTime();
            long gapTime = pkDetail.getEndTime() - currentTime;
            // 25 * 60 * 1000 is 1,500,000 ms. With the end 10 minutes away the gap is 600,000 ms,
            // so the user is warned first. A gap of 25 minutes or more, or one at or below zero,
            // joins at once.
            if (gapTime < 25 * 60 * 1000 && gapTime > 0) {
                showTimeLeftDialog(DateUtils.formatDuration((int) gapTime));
            } else {
                joinPk();
            }
        });

        tvShare.setOnClickListener(v -> {
            UmengEvent.onEvent(this, "kb_pkxq_Bfx");
            // The chosen platform is not read. The link carries the PK id and a type of 1 for the
            // student client or 2 otherwise, and the icon differs in the same way.
            shareUtils.showAllMediaDialog(share_media -> {
                String shareTitle = getResources().getString(R.string.share_title);
                String shareContent = getResources().getString(R.string.share_content);
                if (HfsApp.getInstance().isStudentClient()) {
                    int clientType = 1;
                    shareUrl = Constants.webUrl("synchronouspk.html?id=") + practicePkId+"&type="+clientType;
                    shareUtils.shareWithDefaultMedia(shareContent, shareTitle, R.drawable.share_app_icon, shareUrl);

                } else {
                    int clientType = 2;
                    shareUrl = Constants.webUrl("synchronouspk.html?id=") + practicePkId+"&type="+clientType;
                    shareUtils.shareWithDefaultMedia(shareContent, shareTitle, R.drawable.share_logo, shareUrl);
                }
            });
        });
    }


    private void initView() {
        tvOrganizer = findViewById(R.id.tv_organizer);
        tvParticipatorNum = findViewById(R.id.tv_participator_num);
        tvKnowledgeName = findViewById(R.id.tv_knowledge_name);
        tvPkStartTime = findViewById(R.id.tv_pk_start_time);
        tvPkEndTime = findViewById(R.id.tv_pk_end_time);
        recyclerPkDetail = findViewById(R.id.recycler_pk_detail);
        tvStartAnswer = findViewById(R.id.tv_start_answer);
        tvShare = findViewById(R.id.tv_share);
        shareUtils = new YxShareUtils(this);
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(false);
        recyclerPkDetail.setLayoutManager(layoutManager);
        adapter = new PkDetailAdapter(this);
        recyclerPkDetail.setAdapter(adapter);
    }

    private void bindDetail(PkList.DetailsBean data) {
        tvOrganizer.setText(String.format("发起人：%s", data.getOrganizer()));
        tvParticipatorNum.setText(String.format("目前参与人数：%d", data.getParticipators().size()));
        tvKnowledgeName.setText(String.format("知识点：%s", data.getKnowledgeName()));
        tvPkStartTime.setText(String.format("发起时间：%s", DateUtils.formatDateTime(data.getStartTime())));
        tvPkEndTime.setText(String.format("结束时间：%s", DateUtils.formatDateTime(data.getEndTime())));
        // The button is only ever hidden here and never shown again, so a finished PK offers no
        // way to start answering.
        if (data.isIsDone()) {
            tvStartAnswer.setVisibility(View.GONE);
        }
    }

    /**
     * Leaving only closes the dialog, while continuing calls joinPk; the dialog cannot be
     * dismissed by back or by an outside touch.
     */
    private void showTimeLeftDialog(String timeLeft) {
        DialogUtil.createMessageOnlyBuilder(this, "本次pk还有" + timeLeft + "结束，继续答题可能答不完哦！")
                .setNegativeButton("离开", (dialog, which) -> {
                })
                .setPositiveButton("继续答题", (dialog1, which1) -> {
                    joinPk();
                })
                .setCancelable(false)
                .create()
                .show();
    }


}
