/*
 * Shows a practice page for one exam paper. The page has a list of weak knowledge points, a notice
 * for non-members and a count of students who joined. It also has buttons to start practice, open
 * the practice record or ask the server to refresh the points. The host drives it through
 * setVipState and showWeakKnowledge. Both toggle the same content group, so whichever runs last
 * decides whether the group shows. The arguments stored by newInstance are read in
 * onActivityCreated. The click handlers read those fields only when tapped. The fragment serves as
 * a ScrollableContainer by handing out its NestedScrollView.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.exam.R;
import com.allalix.exam.paperAnalysis.activity.PaperAnalysisActivity;
import com.allalix.exam.paperAnalysis.task.PaperAnalysisTask;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.utils.CommonUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.DialogView1b;
import com.allalix.yxrequest.raise.entity.ExamJoinNum;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.List;

import kotlin.Unit;

public class AscensionPracticeFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    /**
     * These are filled from the arguments in onActivityCreated. They stay null or 0 when no
     * arguments were set.
     */
    private String examId;
    private String paperId;
    private int subCode;

    private View rootView;
    private RecyclerView recyclerView;
    AdapterWeakKnowlege adapter;
    private Group contentGroup;
    private TextView bottomTipView;
    /**
     * Created on the first practice start and reused on every later start.
     */
    private PracticeHelper practiceHelper;
    private TextView notVipView;
    private View updateButton;
    private View knowledgeLayout;
    private NestedScrollView scrollView;

    private boolean isVip = false;

    /**
     * onActivityCreated runs after onViewCreated, so these fields are assigned after the listeners
     * are attached. That works only because the listeners read the fields at tap time rather than
     * capturing them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            examId = bundle.getString("examId");
            paperId = bundle.getString("paperId");
            subCode = bundle.getInt("subCode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the view is recreated. onViewCreated
        // then runs again on the same views and builds a fresh adapter each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ascension_practice, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = view.findViewById(R.id.scrollView);
        recyclerView = view.findViewById(R.id.rvWeakList);
        adapter = new AdapterWeakKnowlege();
        // The list may scroll by itself only when it holds more than five items. Five points
        // return false, so all scrolling is left to the surrounding scroll view; six return true.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return adapter.getItemCount() > 5;
            }
        });
        // Inflated without a parent. The adapter shows this view while its data is empty.
        View emptyView = LayoutInflater
                .from(getActivity())
                .inflate(R.layout.layout_report_knowledge_empty, null, false);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        bottomTipView = view.findViewById(R.id.tvBottmTip);
        notVipView = view.findViewById(R.id.tvNotVip);
        String tipText = "“提升练习”是根据学生的错题以及学生的成绩水平，针对性给学生推荐的练习，高效精准，有的放矢。";
        // On clients other than the student client, a sentence is appended to the description
        // saying the feature is a member-only benefit.
        tipText += !HfsApp.getInstance().isStudentClient() ? "该功能是会员专享权益，请成为会员后再使用。" : "";
        notVipView.setText(tipText);
        contentGroup = view.findViewById(R.id.groupView1);
        knowledgeLayout = view.findViewById(R.id.llWeakKnowlege);
        updateButton = view.findViewById(R.id.btnUpdate);
        updateButton.setOnClickListener(v -> {
            updateKnowledgePoints();
        });
        view.findViewById(R.id.btnPractice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPractice(subCode, examId);
            }
        });
        // The record screen opens only when both examId and paperId are known. Otherwise the tap
        // does nothing.
        view.findViewById(R.id.btnRecorder).setOnClickListener(v -> {
            //跳转练习记录
            if(examId != null && paperId != null){
                ARouter.getInstance().build("/raise/PracticeRecorderActivity")
                        .withString("examId", examId)
                        .withString("paperId", paperId)
                        .navigation();
            }
        });
    }

    // 开始练习
    private void startPractice(int subCode, String examId) {
        // The helper is built only when the host is a BaseActivity and no helper exists yet.
        // subCode and examId arrive as parameters, while paperId is read from the field.
        if (getActivity() instanceof BaseActivity && practiceHelper == null) {
            practiceHelper = new PracticeHelper(((BaseActivity) getActivity()));
        }

        practiceHelper.startPractice(subCode, examId, paperId);
    }

    // 设置是否是vip的标记
    public void setVipState(boolean isVip) {
        // The non-member picture is scaled to the screen width with a 666:257 ratio. A
        // 1080-pixel-wide screen gives 1080 / 666 * 257 ≈ 416.76, which is truncated to 416 pixels
        // high. Sizing is skipped without a context, but the visibility changes below still run.
        if (getContext() != null) {
            Drawable drawable = getContext().getDrawable(R.drawable.icon_not_vip_tslx);
            int width = CommonUtils.getScreenWidth(getContext());
            drawable.setBounds(0, 0, width, (int) (width / 666f * 257));
            notVipView.setCompoundDrawables(null, drawable, null, null);
        }
        this.isVip = isVip;

        // Members see the knowledge section and the content group. Non-members see only the notice
        // text.
        notVipView.setVisibility(isVip ? View.GONE : View.VISIBLE);
        knowledgeLayout.setVisibility(isVip ? View.VISIBLE : View.GONE);
        contentGroup.setVisibility(isVip ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the list and refreshes the join counts. It shows the content group only when there is
     * at least one point. A null or empty list hides the content and shows the update button
     * instead. Nothing happens while the fragment is detached from an activity.
     */
    public void showWeakKnowledge(List<WeakKnowledgePointInfo.KnowledgePoint> knowledgePoints) {

        if (getActivity() != null) {
            if (adapter != null) {
                adapter.setNewData(knowledgePoints);
            }

            showJoinStats();

            contentGroup.setVisibility(knowledgePoints == null || knowledgePoints.size() == 0
                    ? View.GONE : View.VISIBLE);
            updateButton.setVisibility(knowledgePoints == null || knowledgePoints.size() == 0
                    ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds the bottom tip from the join statistics of the host PaperAnalysisActivity. A null
     * statistic shows 0 for both counts, and any other host leaves the text unchanged. Exceptions
     * are printed and swallowed, so showWeakKnowledge still finishes its visibility updates.
     */
    private void showJoinStats(){

        try {
            //这里显示答题人数
            if(getActivity() instanceof PaperAnalysisActivity){
                ExamJoinNum join = ((PaperAnalysisActivity) getActivity()).getExamJoinNum();
                bottomTipView.setText("*目前已有" + (join != null ? join.getStuNum() : 0) + "位学生参加考试，"
                        + (join!= null ? join.getJoinNum() : 0) + "位同学开启了提升练习，快来吧");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 更新当前班级的知识点
    private void updateKnowledgePoints() {
        // Asks the server to regenerate the points while a loading message shows. The subscription
        // is registered with the host activity's disposables. doAfterTerminate hides the loading
        // message whether the call succeeds or fails.
        if (getActivity() == null) return;
        showLoadingMessage("正在更新知识点");
        ((BaseActivity) getActivity()).addDisposable(new PaperAnalysisTask().fetchTikuResult()
                .doAfterTerminate(this::dismissLoading)
                .subscribeWith(new YxSubscriber<YxHttpResult<Object>>() {
                    @Override
                    public void onValue(YxHttpResult<Object> httpResult) {
                        // The result dialog is shown only while the activity is still alive. Its
                        // text tells the user to leave and re-enter the page to see the updated
                        // points, and it lists two reasons an update may fail.
                        if (getActivity() != null && !getActivity().isFinishing())
                            AfdDialogsKt.dialog1b(getActivity(), (DialogView1b dialogView) -> {
                                dialogView.setDialogTitle("更新完成");
                                dialogView.setContent("返回上一页然后重新进入本页即可看到所有科目的薄弱知识点。\n"
                                        + "若未更新成功，大概有以下原因：\n"
                                        + "1.学校未上传原卷，小题图片上无内容\n"
                                        + "2.学生学号发生改变，好分数查不到学生的考试\n"
                                        + "第二种情况可联系客服帮您解决");
                                // Kotlin function types called from Java need a Unit return, so
                                // each lambda returns Unit.INSTANCE.
                                dialogView.setPositiveButton("知道了", true, dialog -> Unit.INSTANCE);
                                return Unit.INSTANCE;
                            }).show();
                    }
                }));
    }

    /**
     * Stores the three values under the same keys that onActivityCreated reads back.
     */
    public static AscensionPracticeFragment newInstance(String examId, String paperId, int subCode) {
        AscensionPracticeFragment fragment = new AscensionPracticeFragment();
        Bundle args = new Bundle();
        args.putString("examId", examId);
        args.putString("paperId", paperId);
        args.putInt("subCode", subCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives ScrollableHelper the outer scroll view. It is null until onViewCreated has run.
     */
    @Override
    public View getScrollableView() {
        return scrollView;
    }

    /**
     * Starts with no data. Rows come from the weak-point item layout and are filled in convert.
     */
    static class AdapterWeakKnowlege extends BaseQuickAdapter<WeakKnowledgePointInfo.KnowledgePoint,
            BaseViewHolder> {

        public AdapterWeakKnowlege() {
            super(R.layout.item_subject_analysis_knowledge_weak, null);
        }

        /**
         * Each row shows the point's name and uses its level as the rating value.
         */
        @Override
        protected void convert(@NonNull BaseViewHolder helper, WeakKnowledgePointInfo.KnowledgePoint item) {
            helper.setText(R.id.tv_knowledge_name, item.getName());
            helper.setRating(R.id.iv_diffcult, item.getLevel());
        }
    }
}
