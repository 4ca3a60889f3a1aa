/*
 * Shows one question's knowledge points as wrapping rows of tappable tags and its related videos
 * as two-per-row tiles, inside a scroll view exposed to ScrollableHelper. newInstance packs the
 * question bean, exam and paper ids and a permissions flag into arguments. onViewCreated looks up
 * the containers, then onActivityCreated reads the arguments and the control config and fills both
 * sections. Enabled tags open a knowledge card web page and video tiles start the video player.
 * When the permissions flag is false, tag taps and second-slot video taps open a VIP access check
 * instead.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import com.allalix.exam.R;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.OpenVipUtil;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.error.activity.VideoPlayActivity;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail.QuestionListBean;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail.QuestionListBean.KnowledgeDetail;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail.QuestionListBean.VideoData;

import java.util.List;

/**
 * 考点和视频
 */

public class ExamPaperKnowlegeFragment extends BaseFragment implements
        ScrollableHelper.ScrollableContainer {

    /**
     * Read from arguments in onActivityCreated; when it is null, neither section is built.
     */
    public QuestionListBean questionListBean;
    public LinearLayout examPointContainer;
    public LinearLayout videoContainer;
    public Group groupView;
    public View noDataView;
    public String examId;
    public String paperId;
    /**
     * Loaded from preferences when the activity is created; a non-null config whose course value
     * is not 1 suppresses the video section.
     */
    public ControlConfig controlConfig;
    public NestedScrollView scrollView;
    /**
     * False sends knowledge tag taps and second-slot video taps to the VIP access check instead of
     * their content.
     */
    public boolean permissions;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.fragment_exam_paper_knowlege, container, false);
    }


    /**
     * 添加考点信息
     */
    public final void addKnowledgePoints(LinearLayout container,
            List<KnowledgeDetail> knowledgeDetails) {
        // On empty input it returns before touching visibility, so the no-data view stays as the
        // layout set it.
        if (container == null || knowledgeDetails == null
                || knowledgeDetails.size() == 0) {
            return;
        }
        noDataView.setVisibility(View.GONE);
        groupView.setVisibility(View.VISIBLE);
        // Clears earlier rows so a repeated call does not stack duplicate tags.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int size = knowledgeDetails.size();
        // Each pass builds one row starting at item i; the inner loop moves i forward to where the
        // next row must begin.
        for (int i = 0; i < size; i++) {
            // The width budget is reset for every row to the screen width minus 28dp.
            int scWidth =
                    getActivity().getWindowManager().getDefaultDisplay().getWidth()
                            - CommonUtils.dip2px(getActivity(), 28);
            LinearLayout layout = (LinearLayout) (inflater.inflate(
                    R.layout.exam_point_item_layout, null));
            MarginLayoutParams lpLayout = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, (int) CommonUtils
                    .dip2px(getActivity(), 28));
            lpLayout.setMargins(0, 0, 0,
                    CommonUtils.dip2px(getActivity(), 12));
            layout.setLayoutParams(lpLayout);
            int count = 0;
            boolean breakFlag = false;
            // Adds tags from item i onward until the budget runs out or the list ends.
            for (int j = i; j < size; j++) {
                TextView textView = new TextView(getActivity());
                MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                // Only tags after the first in a row get the 10dp left gap.
                if (count != 0) {
                    layoutParams.setMargins(CommonUtils.dip2px(getActivity(), 10), 0, 0,
                            0);
                }
                textView.setPadding(
                        CommonUtils.dip2px(getActivity(), 11), 0,
                        CommonUtils.dip2px(getActivity(), 11), 0);
                count++;
                textView.setGravity(Gravity.CENTER);
                textView
                        .setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources()
                                .getDimensionPixelSize(R.dimen.f4));
                textView.setLayoutParams(layoutParams);
                textView.setText(knowledgeDetails.get(j).getName());
                textView.setBackgroundResource(R.drawable.knowledge_point_item_bg);
                String knowledgeId = knowledgeDetails.get(j).getId();
                // An id of "-1" yields a greyed, disabled tag with no click action.
                if (TextUtils.equals(knowledgeId, "-1")) {
                    textView.setTextColor(
                            getActivity().getResources().getColor(R.color.r09));
                    textView.setEnabled(false);
                } else {
                    textView.setTextColor(
                            getActivity().getResources().getColor(R.color.r12));
                    textView.setOnClickListener(v -> {
                        if(!permissions) {
                            if(getActivity()!=null){
                                OpenVipUtil.checkVipAccess((BaseActivity) getActivity(), null, "",
                                        true, ExamPaperKnowlegeFragment.class.getSimpleName());
                            }
                            return;
                        }
                        // With access granted, logs the event and opens the knowledge card page
                        // with this tag's id in the query string.
                        UmengEvent.onEvent(getContext(), "exam_ctxq_Bkd");
                        Intent intent = new Intent(getContext(),
                                WebViewActivity.class);
                        intent.putExtra("url", Constants.mobileWebUrl(
                                "knowledgePages/paperDetail/knowledgeCard?id="
                                        + knowledgeId));
                        startActivity(intent);
                    });
                }
                // 查看是否超屏幕宽度 超屏幕宽度重新绘制一行
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                textView.measure(widthSpec, widthSpec);
                // Each tag costs its unconstrained measured width plus 10dp. Example: a 996px
                // budget with tags 400px and 400px at a 30px gap leaves 566, then 136; a third
                // 300px tag drives it to -194.
                scWidth = scWidth - textView.getMeasuredWidth()
                        - CommonUtils.dip2px(getActivity(), 10);
                // An overflowing tag is left for the next row. Setting i to j - 1 makes the outer
                // i++ restart at j. A tag wider than the screen is still added when the row is
                // empty, so it sits alone on its row.
                if (scWidth < 0 && layout.getChildCount() > 0) {
                    i = j - 1;
                    breakFlag = true;
                    break;
                }
                layout.addView(textView);
            }
            container.addView(layout);
            // If the inner loop ran out of items without overflowing, every tag is placed and the
            // outer loop stops.
            if (!breakFlag) {
                break;
            }
        }
    }

    public final void addVideoItems(LinearLayout videoContainer, List<KnowledgeDetail> knowledges) {
        // Skips the videos when a config is present and its course value is not 1; a null config
        // lets them show.
        if((controlConfig!=null && controlConfig.getCourse()!=1) || knowledges==null){
            return;
        }
        noDataView.setVisibility(View.GONE);
        groupView.setVisibility(View.VISIBLE);
        // Keyed by video id, so a video shared by several knowledge points appears once, and the
        // last one put wins. Positions come from valueAt, which follows the map's own order, not
        // the list order.
        ArrayMap<String, PaperQuestionDetail.QuestionListBean.VideoData> videoDatas = new ArrayMap<>();
        for (KnowledgeDetail knowledgeDetail : knowledges) {
            for (PaperQuestionDetail.QuestionListBean.VideoData videoData : knowledgeDetail.getVideos()) {
                videoDatas.put(videoData.getId(), videoData);
            }
        }
        // Hides the video container when no knowledge point carries a video.
        if (videoDatas.isEmpty()) {
            videoContainer.setVisibility(View.GONE);
            return;
        }

        videoContainer.setVisibility(View.VISIBLE);
        videoContainer.removeAllViews();
        int size = videoDatas.size();
        // Two videos per row: 5 videos give ceil(2.5) = 3 rows, starting at indexes 0, 2 and 4.
        int length = (int)Math.ceil(size / 2.0);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0, index = 0; i < length && index < size; i++, index += 2) {
            View video = inflater.inflate(R.layout.layout_error_video_item, null);
            View child = video.findViewById(R.id.video1);
            TextView textView = (TextView) video.findViewById(R.id.tv1);
            // The tag stores the map index that playVideo reads back to pick the video.
            child.setTag(index);
            textView.setText(videoDatas.valueAt(index).getName());
            child.setOnClickListener(v -> {
                playVideo(v, videoDatas);
            });
            View child2 = video.findViewById(R.id.video2);
            child2.setTag(index + 1);
            // For an odd count the last row has no second video. With 5 videos, index 4 + 1 = 5 is
            // not below 5, so that slot is made invisible.
            if (index + 1 < size) {
                String text = videoDatas.valueAt(index + 1).getName();
                textView = (TextView) video.findViewById(R.id.tv2);
                textView.setText(text);
                child2.setOnClickListener(v -> {
                    // Without permissions, shows the VIP access check and plays nothing.
                    if(!permissions) {
                        if(getActivity() !=null){
                            OpenVipUtil.checkVipAccess((BaseActivity) getActivity(), null, "",
                                    true, ExamPaperKnowlegeFragment.class.getSimpleName());
                        }
                        return;
                    }
                    UmengEvent.onEvent(getContext(), "exam_ctxq_Bsp");
                    playVideo(v, videoDatas);
                });
            } else {
                child2.setVisibility(View.INVISIBLE);
            }
            videoContainer.addView(video);
        }
    }

    public final void playVideo(View view, ArrayMap<String, VideoData> videoDatas) {
        // The view's tag holds the index set in addVideoItems; it is unboxed to pick the entry by
        // position in the same map.
        int i = (int) view.getTag();
        VideoData videoData = videoDatas.valueAt(i);
        String from = videoData.getFrom();
        String id = videoData.getId();
        // Videos whose source is "dezhi" are started by their section id instead of their video
        // id.
        if (from.equals("dezhi")){
            id = videoData.getSectionId();
        }
        VideoPlayActivity.start(getActivity(), "key_video_id", id,
                videoData.getName(), from, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The containers must be found here, since onActivityCreated fills them right after.
        groupView = view.findViewById(R.id.groupView);
        noDataView = view.findViewById(R.id.noDateView);
        examPointContainer = (LinearLayout) view
                .findViewById(R.id.exam_point_container);
        videoContainer = (LinearLayout) view
                .findViewById(R.id.video_container);
        scrollView = view.findViewById(R.id.scrollView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keys read below must match the ones newInstance writes.
        controlConfig = HfsCommonPref.getControlConfigOrDefault();
        questionListBean = (QuestionListBean)getArguments().getSerializable("questionListBean");
        examId = getArguments().getString("examId");
        paperId = getArguments().getString("paperId");
        permissions = getArguments().getBoolean("permissions");
        // The question's knowledge list feeds both the tag rows and the video tiles.
        if(questionListBean!=null) {
            // 设置考点
            addKnowledgePoints(examPointContainer, questionListBean.getKnowledges());
            //设置视频
            addVideoItems(videoContainer, questionListBean.getKnowledges());
        }
    }

    public static ExamPaperKnowlegeFragment newInstance(QuestionListBean bean,
            String examId, String paperId, boolean permissions) {
        ExamPaperKnowlegeFragment examPaperKnowlegeFragment = new ExamPaperKnowlegeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("questionListBean", bean);
        bundle.putString("examId", examId);
        bundle.putBoolean("permissions", permissions);
        bundle.putString("paperId", paperId);
        examPaperKnowlegeFragment.setArguments(bundle);
        return examPaperKnowlegeFragment;
    }

    @Override
    public View getScrollableView() {
        // Gives ScrollableHelper the scroll view so it can coordinate scrolling with the enclosing
        // layout.
        return scrollView;
    }
}
