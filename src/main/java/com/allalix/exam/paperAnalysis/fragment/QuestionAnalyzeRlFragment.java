/*
 * Shows a paper's question analysis list inside a nested scroll view, along with membership
 * prompts. newInstance packs the paper brief and exam id into the arguments, and onCreate reads
 * them back. onCreateView builds the list adapter from those arguments once and keeps the inflated
 * root for later view recreations. Callers then pass questions to showQuestions and switch the
 * lock and prompt views through setVipLocked and updateVipView. Each of these needs the adapter
 * and the bound views to exist, so they must run after onCreateView.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.paperAnalysis.adapter.QuestionAnalyzeAdapter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.OpenVipUtil;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class QuestionAnalyzeRlFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView;
    public View rootView;
    public QuestionAnalyzeAdapter adapter;
    public PaperBrief paperBrief;
    public Unbinder unbinder;
    @BindView(R2.id.tvNotVip)
    TextView tvNotVip;
    public String examId;
    @BindView(R2.id.ivFirstIv)
    ImageView ivFirstIv;
    @BindView(R2.id.rlNotVip)
    RelativeLayout rlNotVip;
    @BindView(R2.id.ivParentNotVip)
    ImageView ivParentNotVip;
    @BindView(R2.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    public boolean firstLoad = true;

    public QuestionAnalyzeRlFragment() {
    }

    /**
     * The keys "examPaper" and "examId" must match the ones onCreate reads back.
     */
    public static QuestionAnalyzeRlFragment newInstance(PaperBrief paperBrief, String examid) {
        QuestionAnalyzeRlFragment fragment = new QuestionAnalyzeRlFragment();
        Bundle args = new Bundle();
        args.putSerializable("examPaper", paperBrief);
        args.putString("examId", examid);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Built when the fragment object is created, so the client type is read from the app singleton
     * at that moment. The type argument of showQuestions picks index 0 or 1, and the text of each
     * entry depends on whether this is the student client.
     */
    public String[] notVipTips = {
            HfsApp.getInstance().isStudentClient() ? "更多试题和解析，请前往家长端查看" : "\"全卷试题\"是会员专享权益，请成为会员后再查看",
            !HfsApp.getInstance().isStudentClient() ? "\"我的错题\"是会员专享权益，请成为会员后再查看" : "更多试题和解析，请前往家长端查看",
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paperBrief = (PaperBrief) getArguments().getSerializable("examPaper");
        examId = getArguments().getString("examId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across onCreateView calls, so only the first call inflates the layout
        // and builds the adapter, and the list data survives view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_question_analyze_rl, container, false);
            ButterKnife.bind(this, rootView);
            initRecyclerView();
        }
        // onDestroyView releases this binding through unbinder.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the arguments read in onCreate, so onCreate must have run first.
        adapter = new QuestionAnalyzeAdapter(getActivity(), paperBrief, examId);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * adapter stays null until the first onCreateView, so calling this earlier fails.
     */
    public void setVipLocked(boolean isAll) {
        adapter.setAll(isAll);
    }

    // type selects the tip shown in tvNotVip; any other value clears it
    public void showQuestions(List<PaperQuestionDetail.QuestionListBean> questionParser, int type, boolean isAll,boolean isVip) {
        List<PaperQuestionDetail.QuestionListBean> showdata = new ArrayList<>();
        // Members get every question and everyone else gets only the first. A null list gives a
        // member an empty list.
        if (isVip){
            if (questionParser != null) {
                showdata.addAll(questionParser);
            }
        }else {
            if (!ListUtils.isEmpty(questionParser)){
                showdata.add(questionParser.get(0));
            }
        }
        adapter.setShowData(showdata, isAll);
        // For example, type 1 shows the second tip, while type 2 or -1 clears the text.
        if (type >= 0 && type < 2) {
            String tips = notVipTips[type];
            tvNotVip.setText(tips);
        } else {
            tvNotVip.setText("");
        }
        // Loads the first picture of the first question into ivFirstIv, whether or not the user is
        // a member. Any exception is printed and ignored, so the adapter update above still
        // stands.
        try {
            if (getContext() != null && !ListUtils.isEmpty(questionParser) && !ListUtils.isEmpty(questionParser.get(0).getPictures()) ){
                String url = questionParser.get(0).getPictures().get(0);
                GlideUtil.loadImage(getContext(),url,0, R.drawable.bg_c01_corners_3dp,ivFirstIv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateVipView(boolean isVip) {
        // On the parent client the text panel is hidden and the image works as a tap target that
        // starts the membership check. On other clients the text panel shows only for non-members.
        if (HfsApp.getInstance().isParentClient()) {
            rlNotVip.setVisibility(View.GONE);
            ivParentNotVip.setVisibility(isVip ? View.GONE : View.VISIBLE);
            ivParentNotVip.setOnClickListener((View v) -> {
                if (getActivity() instanceof BaseActivity) {
                    OpenVipUtil.checkVipAccessSimple((BaseActivity) getActivity(), () -> Unit.INSTANCE, "", true);
                }

            });
        } else {
            tvNotVip.setVisibility(isVip ? View.GONE : View.VISIBLE);
            rlNotVip.setVisibility(isVip ? View.GONE : View.VISIBLE);
            ivParentNotVip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view fields bound in onCreateView. rootView itself is kept for reuse.
        unbinder.unbind();
    }

    /**
     * Hands ScrollableHelper the nested scroll view so it can follow this page's scrolling.
     */
    @Override
    public View getScrollableView() {
        return nestedScrollView;
    }
}
