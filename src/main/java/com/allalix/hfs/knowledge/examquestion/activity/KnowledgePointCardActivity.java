/*
 * Shows a knowledge point card loaded by the id from the intent. It shows the point's name, one
 * section per content entry with a LaTeX-rendered explanation, and a two-column grid of related
 * videos. The presenter starts the load. showKnowledgeContent builds the views on success, and
 * onLoadError shows a toast with the code on failure. The not-data view appears only when the card
 * has neither content sections nor videos.
 */
package com.allalix.hfs.knowledge.examquestion.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.examquestion.contract.KnowledgePointCardContract;
import com.allalix.hfs.knowledge.examquestion.presenter.KnowledgePointCardPresenter;
import com.allalix.hfs.knowledge.raisebook.adapter.KnowledgePointVideoAdapter;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.utils.extensions.LatexUtil;
import com.allalix.latex.Latex;
import com.allalix.latex.LatexTextView;
import com.allalix.latex.LatexType;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.NotDataView;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeContent;

import java.util.ArrayList;
import java.util.List;

public class KnowledgePointCardActivity extends BaseActivity implements
        KnowledgePointCardContract.KnowledgePointCardView {
    /**
     * Intent key for the knowledge point id, read as a string; a missing extra gives null, which
     * is passed to the presenter as is.
     */
    public static final String EXTRA_KNOWLEDGE_ID = "key_knowledge_id";

    private RecyclerView videoRecyclerView;
    private KnowledgePointVideoAdapter videoAdapter;
    private TextView knowledgeNameView;
    private KnowledgePointCardPresenter presenter;
    private String knowledgeId;
    /**
     * Receives one inflated explanation view per content section, appended in list order.
     */
    private LinearLayout contentContainer;
    private NotDataView notDataView;

    private void initData() {
        presenter.loadKnowledgeCard(knowledgeId);
    }

    private void initView() {
        contentContainer = (LinearLayout) findViewById(R.id.content_container_ll);
        videoRecyclerView = (RecyclerView) findViewById(R.id.video_recycler_view);
        videoRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        videoAdapter = new KnowledgePointVideoAdapter(this);
        videoRecyclerView.setAdapter(videoAdapter);
        knowledgeNameView = (TextView) findViewById(R.id.knowledge_point_name_tv);
        notDataView = (NotDataView) findViewById(R.id.not_data_view);
    }

    /**
     * A null card changes nothing. Otherwise the name is set, the sections and video grid are
     * built, and the empty state is chosen from the two lists.
     */
    @Override
    public void showKnowledgeContent(KnowledgeContent knowledgeContent) {
        if (knowledgeContent != null) {
            knowledgeNameView.setText(knowledgeContent.getName());
            List<KnowledgeContent.Content> contents = knowledgeContent.getContents();
            if (contents != null && contents.size() > 0) {
                KnowledgeContent.Content content = null;
                // For each section an explanation layout is inflated without a parent, filled with
                // the section name and its parsed LaTeX, then appended. The first section hides
                // its header divider, so the list does not open with a line.
                for (int i = 0; i < contents.size(); i++) {
                    content = contents.get(i);
                    View contentView = LayoutInflater.from(this).inflate(R.layout
                            .question_detail_explanation, null);
                    if (i == 0) {
                        contentView.findViewById(R.id.header_divider).setVisibility(View.GONE);
                    }
                    TextView titleName = contentView.findViewById(R.id.title_name_tv);
                    LatexTextView explanation = contentView.findViewById(R.id.explanation_tv);
                    explanation.setLatexClickListener(latex -> {
                        // Images and tables open in a full-screen preview
                        if (LatexType.IMAGE.equals(latex.getType()) || LatexType.TABLE.equals(latex.getType())) {
                            // The element's content string is passed as the only entry of the URL
                            // array. Taps on other element types do nothing.
                            String[] urls = new String[1];
                            urls[0] = latex.getContent();
                            RaiseCommon.previewImages(getActivity(), urls);
                        }
                        return null;
                    });
                    titleName.setText(content.getName());
                    List<Latex> latexes = LatexUtil.Companion.parseLatex(content.getContent());
                    explanation.setLatexs(latexes);
                    contentContainer.addView(contentView);
                }
            }
            List<KnowledgeContent.Video> videos = knowledgeContent.getVideos();
            // Videos show only when the list is non-empty and the video preference is on; in every
            // other case the grid is hidden.
            if (videos != null && videos.size() > 0 && HfsCommonPref.isVideoEnabled()) {
                videoRecyclerView.setVisibility(View.VISIBLE);
                List<KnowledgePointVideoAdapter.KnowledgePointVideo> videoList = new
                        ArrayList<>();
                KnowledgePointVideoAdapter.KnowledgePointVideo video = null;
                // Copies name, id, source and section id from each video entity into the adapter's
                // own item type, one item per entity.
                for (int i = 0; i < videos.size(); i++) {
                    video = new KnowledgePointVideoAdapter.KnowledgePointVideo();
                    video.setName(videos.get(i).getName());
                    video.setId(videos.get(i).getId());
                    video.setFrom(videos.get(i).getFrom());
                    video.setSectionId(videos.get(i).getSectionId());
                    videoList.add(video);
                }
                videoAdapter.setData(videoList);
            } else {
                videoRecyclerView.setVisibility(View.GONE);
            }
            // The empty state is shown only when both the content list and the video list are null
            // or empty.
            if ((contents == null || contents.size() == 0) && (videos == null || videos.size() ==
                    0)) {
                notDataView.setVisibility(View.VISIBLE);
            } else {
                notDataView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The presenter gets its view first. initView must run before initData, because
     * showKnowledgeContent writes into the views found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_point_card);
        presenter = new KnowledgePointCardPresenter();
        presenter.setView(this);
        knowledgeId = getIntent().getStringExtra(EXTRA_KNOWLEDGE_ID);
        initView();
        initData();
    }

    /**
     * A null result is ignored; otherwise a toast reports the numeric error code.
     */
    @Override
    public void onLoadError(YxHttpResult result) {
        if (result != null) {
            ToastUtils.showShortText(this, "获取知识点信息错误 code == " + result.getCode());
        }
    }
}
