/*
 * Displays one knowledge point fetched by its id: the point's name, its content sections rendered
 * as LaTeX text, and an optional grid of videos laid out two per row. onCreate calls initView,
 * which reads the id from the intent, shows a loading message and calls loadKnowledgeDetail. That
 * method requests the data through ErrorTask, switches schedulers, checks the result and dismisses
 * the loading message once the request ends, then inflates views into the container when a value
 * arrives. Tapping an image or table opens a preview; tapping a video opens VideoPlayActivity.
 */
package com.allalix.exam.error.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.exam.R;
import com.allalix.exam.error.task.ErrorTask;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.error.activity.VideoPlayActivity;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.utils.extensions.LatexUtil;
import com.allalix.latex.LatexTextView;
import com.allalix.latex.LatexType;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgePointInfo;

import java.util.List;

public class KnowledgeCardActivity extends BaseActivity {
    private static final String TAG = KnowledgeCardActivity.class.getSimpleName();

    /**
     * The extra the caller must set to the knowledge point id.
     */
    public static final String EXTRA_KNOWLEDGE_ID = "knowledge_id";

    /**
     * Replaced in initView by the extra's value, which is null when the extra is missing.
     */
    private String knowledgeId = "";
    private TextView subjectView;
    private LinearLayout contentContainer;

    private void loadKnowledgeDetail() {
        ErrorTask task = new ErrorTask();
        // doAfterTerminate dismisses the loading message after both success and error, so it never
        // stays on screen.
        addDisposable(task.getKnowledgePointInfo(knowledgeId)
                .compose(YxSchedulers.switchSchedulers())
                .compose(YxResultChecker.checkResult())
                .doAfterTerminate(this::dismissLoading)
                .subscribeWith(new YxSubscriber<YxHttpResult<KnowledgePointInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<KnowledgePointInfo> result) {
                        KnowledgePointInfo knowledgeInfo = result.getData();

                        subjectView.setText(knowledgeInfo.getName());

                        LayoutInflater inflater = LayoutInflater.from(KnowledgeCardActivity.this);

                        //知识点主要内容
                        List<KnowledgePointInfo.ContentItem> contents = knowledgeInfo.getContents();
                        if (contents != null && contents.size() > 0) {
                            for (KnowledgePointInfo.ContentItem item : contents) {
                                // Each content section gets its own inflated item with a title and
                                // a LaTeX body, appended to the container in list order.
                                View contentView = inflater.inflate(R.layout.knowledge_detail_item_layout, null);
                                TextView title = (TextView)contentView.findViewById(R.id.title);
                                title.setText(item.getName());
                                LatexTextView contentTv = (LatexTextView)contentView.findViewById(R.id.content);

                                // Only image and table fragments react to taps, opening a one-item
                                // preview of the fragment's content; the listener returns null.
                                contentTv.setLatexClickListener(latex->{
                                    if (LatexType.IMAGE.equals(latex.getType()) || LatexType.TABLE.equals(latex.getType())){
                                        String[] imgs = new String[]{latex.getContent()};
                                        RaiseCommon.openImagePreview(KnowledgeCardActivity.this, imgs);
                                    }
                                    return null;
                                });
                                // The item's raw content is parsed into LaTeX segments before it
                                // is shown.
                                contentTv.setLatexs(LatexUtil.INSTANCE.parseLatexs(item.getContent()));
                                contentContainer.addView(contentView);
                            }
                        }

                        List<KnowledgePointInfo.VideoItem> videos = knowledgeInfo.getVideos();
                        ControlConfig controlConfig = HfsCommonPref.getControlConfigOrDefault();
                        // The video section needs a non-empty list and a control config whose
                        // course value is 1; otherwise no video views are added at all.
                        if (videos != null && videos.size() > 0 && controlConfig != null && controlConfig.getCourse() == 1) {
                            View videoView = inflater.inflate(R.layout.knowledge_detail_video_layout, null);
                            LinearLayout videoItemLayout = (LinearLayout)videoView.findViewById(R.id.video_container);
                            //添加视频列表
                            addVideoItems(videoItemLayout, videos, inflater);
                            contentContainer.addView(videoView);
                        }

                    }
                }));
    }

    private void initView() {
        knowledgeId = getIntent().getStringExtra(EXTRA_KNOWLEDGE_ID);
        contentContainer = (LinearLayout)findViewById(R.id.container);
        subjectView = (TextView)findViewById(R.id.subject);

        showLoadingMessage("正在获取知识点详细信息...");
        loadKnowledgeDetail();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_layout);

        initView();
        logPageEvent("ctb_zskp_self_in");
    }

    private void addVideoItems(LinearLayout layout, final List<KnowledgePointInfo.VideoItem> videos, LayoutInflater inflater) {
        final int length = videos.size();
        // The number of rows is half the video count, rounded up; for example, 5 videos give 3
        // rows, and the last row fills only its first slot.
        int row = (int)Math.ceil(length / 2.0);
        int pos = 0;
        for (int i = 0; i < row; i++) {
            if (pos >= length){
                break;
            }

            View view = inflater.inflate(R.layout.layout_error_video_item, null);
            RelativeLayout video1Layout = (RelativeLayout)view.findViewById(R.id.video1);
            // Each slot's tag holds its index in videos, which the click listener reads back. pos
            // is advanced after the first slot, so the second slot gets the next index.
            video1Layout.setTag(pos);
            TextView text1View = (TextView)view.findViewById(R.id.tv1);
            text1View.setText(videos.get(pos).getName());

            final RelativeLayout video2Layout = (RelativeLayout)view.findViewById(R.id.video2);
            pos++;
            video2Layout.setTag(pos);

            video1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int)v.getTag();
                    // The index is range-checked again before use, so a stale tag cannot index
                    // past the list.
                    if (pos >= 0 && pos < videos.size()) {
                        KnowledgePointInfo.VideoItem item = videos.get(pos);
                        openVideo(item);
                    }
                }
            });

            // Trace with 5 videos: rows use indices 0 and 1, then 2 and 3, then 4 and 5. Index 5
            // is not below 5, so the last slot is set INVISIBLE, which keeps its space so the row
            // stays aligned.
            if (pos < length) {
                TextView text2View = (TextView) view.findViewById(R.id.tv2);
                text2View.setText(videos.get(pos).getName());
                video2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int)v.getTag();
                        if (pos >= 0 && pos < videos.size()) {
                            KnowledgePointInfo.VideoItem item = videos.get(pos);
                            openVideo(item);
                        }
                    }
                });
            } else {
                video2Layout.setVisibility(View.INVISIBLE);
            }

            layout.addView(view);
            // Moves past the second slot, so the next row starts at the following even index.
            pos++;
        }
    }

    private void openVideo(KnowledgePointInfo.VideoItem video) {
        if (video == null) {
            return;
        }

        // Videos whose source is "dezhi" are opened by their section id; all others use their
        // numeric id converted to text.
        VideoPlayActivity.start(this, "key_video_id", video.getFrom().equals("dezhi") ? video.getSectionId():String.valueOf(video.getId()), video.getName(), video.getFrom(), null);
    }

}
