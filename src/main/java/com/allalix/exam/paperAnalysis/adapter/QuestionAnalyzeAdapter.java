/*
 * Binds one row per question of an analysed paper: the name with a label for some additional
 * types, the score text and colour, the difficulty rating, the correct-rate text, the first
 * picture, and tags for notes and videos. The show flag, set together with the list through
 * setShowData, decides whether earned scores and wrong-answer colouring appear, and examId selects
 * the school score type. Tapping a row posts a sticky ExamDataEvent with the paper and the tapped
 * position, then starts PaperAnalyzeDetailActivity for result with request code 100, so the event
 * is already on the bus when that screen starts.
 */
package com.allalix.exam.paperAnalysis.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.paperAnalysis.activity.PaperAnalyzeDetailActivity;
import com.allalix.exam.paperAnalysis.event.ExamDataEvent;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail.QuestionListBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuestionAnalyzeAdapter extends BaseRecyclerAdapter<QuestionListBean, QuestionAnalyzeAdapter
        .QuestionAnalyzeHolder> {

    /**
     * Because this defaults to false, rows show only the full mark and none are coloured as wrong
     * until setShowData passes true.
     */
    public boolean              show = false;
    public PaperBrief examPaper;
    public String                 examId;
    public boolean                all;

    public QuestionAnalyzeAdapter(Context context, PaperBrief examPaper, String examId) {
        super(context);
        this.examPaper = examPaper;
        this.examId = examId;
    }

    @Override
    public void onBindViewHolder(QuestionAnalyzeHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        QuestionListBean questionListBean = dataList.get(position);
        //题目笔记
        if (!TextUtils.isEmpty(questionListBean.getNoteText()) || (questionListBean.getNotePics() != null && questionListBean.getNotePics().size() != 0)) {
            // The note tag appears when the question has note text or at least one note picture,
            // and either one is enough.
            holder.mNoteTagIv.setVisibility(View.VISIBLE);
        } else {
            holder.mNoteTagIv.setVisibility(View.GONE);
        }
        //题目难度
        holder.ivDiffcult.setRating(questionListBean.getDifficulty());
        //正答率
        holder.tvStatistics.setVisibility(TextUtils.isEmpty(questionListBean.getQuestionStatistics()) ? View.GONE :
                View.VISIBLE);
        // The text is hidden when it is null or empty, but it is still set, so a recycled row does
        // not keep an older question's text.
        holder.tvStatistics.setText(questionListBean.getQuestionStatistics());
        //解析视频
        List<QuestionListBean.KnowledgeDetail> list = questionListBean.getKnowledges();
        // hasVideo becomes true only when some knowledge point has at least one video and the
        // control config exists with getCourse() equal to 1. The config is checked inside the
        // loop, so when the config is off every knowledge point is still visited.
        boolean hasVideo = false;
        if (list != null && list.size() > 0) {
            for (QuestionListBean.KnowledgeDetail detail : list) {
                if (detail.getVideos() != null && detail.getVideos().size() > 0) {
                    //获取配置判断是否支持
                    if (HfsCommonPref.getControlConfigOrDefault() != null && HfsCommonPref.getControlConfigOrDefault
                            ().getCourse() == 1) {
                        hasVideo = true;
                        break;
                    }
                }
            }
        }
        if (hasVideo) {
            holder.videoTag.setVisibility(View.VISIBLE);
        } else {
            holder.videoTag.setVisibility(View.GONE);
        }
        //题目名称
        if (2 == questionListBean.getAdditionalType()) {
            // Additional types 2 and 3 append a label after two spaces, and any other value shows
            // the bare name.
            holder.mTvQuestionName.setText(questionListBean.getName() + "  附加题");
        } else if (3 == questionListBean.getAdditionalType()) {
            holder.mTvQuestionName.setText(questionListBean.getName() + "  选做题");
        } else {
            holder.mTvQuestionName.setText(questionListBean.getName());
        }
        //题目分数
        if(questionListBean.isNotSelect()){
            // An unselected question shows the not-selected text in c10, and the score type is not
            // read in this case.
            holder.mTvScore.setText("未选");
            holder.mTvScore.setTextColor(context.getResources().getColor(R.color.c10));
        } else {
            int scoreType = ExamPref.getSchoolConfig().getScoreType(examId);
            // Score type 1, or show being false, gives only the full mark. Otherwise the
            // question_score format gets the earned score followed by "分/" as a prefix, which is
            // left empty for score type 3. For example, with score type 2 and getScoreS()
            // returning "6", the prefix becomes "6分/", placed before the formatted full mark.
            if (scoreType == 1 || !show) {
                holder.mTvScore.setText("共" + CommonUtils.formatScore(questionListBean.getManfen()) + "分");
            } else {
                holder.mTvScore.setText(String.format(context.getString(R.string.question_score), scoreType == 3 ? "" :
                        questionListBean.getScoreS() + "分/", CommonUtils.formatScore(questionListBean.getManfen())));
            }
            // The score turns red (r25) only when isWrong is 1 and show is true; in every other
            // case it uses c10, which also resets the colour on a recycled row.
            holder.mTvScore.setTextColor(context.getResources().getColor(questionListBean.getIsWrong() == 1 && show ? R.color.r25 : R.color.c10));

        }

        //题目图片
        if (questionListBean.getPictures() != null && questionListBean.getPictures().size() > 0) {
            String url = questionListBean.getPictures().get(0);
            GlideUtil.loadImageWithPlaceholder(context, url, ContextCompat.getColor(context, R.color.c13_a93), R.drawable.placeholder_score, holder
                    .mIvSubject);
        } else {
            // Rows without pictures get the no-paper drawable, so a recycled row does not keep an
            // earlier image.
            holder.mIvSubject.setImageResource(R.drawable.placeholder_no_paper);
        }
        holder.itemView.setOnClickListener(v -> {
            UmengEvent.onEvent(context, "exam_stjx_Btmxq");
            Intent intent = new Intent(context, PaperAnalyzeDetailActivity.class);
            ExamDataEvent event = new ExamDataEvent();
            // getAdapterPosition is read at click time, so the index follows any row shifts made
            // after binding.
            event.setIndex(holder.getAdapterPosition());
            event.setExamPaper(examPaper);
            event.setExamId(examId);
            event.setShow(show);
            event.setAll(all);
            event.setCount(getItemCount());
            EventBus.getDefault().postSticky(event);
            // The event is posted even when context is not an Activity, but the detail screen is
            // started only from an Activity context.
            if (context instanceof Activity) {
                //noinspection deprecation
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });
        holder.mVBottomLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public QuestionAnalyzeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_question_analyze, parent, false);
        return new QuestionAnalyzeHolder(v);
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public void setShowData(List<QuestionListBean> questionListBeans,boolean show) {
        // show is set before setData so that rows bound from the new list already see the new
        // flag.
        this.show = show;
        setData(questionListBeans);
    }

    public static class QuestionAnalyzeHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_subject)
        ImageView mIvSubject;
        @BindView(R.id.tv_question_name)
        TextView  mTvQuestionName;
        @BindView(R.id.note_tag_iv)
        ImageView mNoteTagIv;
        @BindView(R.id.tv_score)
        TextView  mTvScore;
        @BindView(R.id.v_bottom_line)
        View      mVBottomLine;
        @BindView(R.id.iv_diffcult)
        RatingBar ivDiffcult;
        @BindView(R.id.tvStatistics)
        TextView  tvStatistics;
        @BindView(R.id.video_tag)
        View      videoTag;

        public QuestionAnalyzeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
