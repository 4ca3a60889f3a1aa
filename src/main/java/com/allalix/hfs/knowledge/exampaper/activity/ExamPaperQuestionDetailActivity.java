/*
 * Pages through a list of exam paper questions passed in the starting Intent, beginning at a given
 * position. A ViewPager shows one question per page. Its page-change listener keeps
 * currentPosition, the page counter and the enabled state of the previous and next buttons in
 * step, and the buttons move the pager by one page. The title bar's right view opens the
 * error-report screen for the question at currentPosition.
 */
package com.allalix.hfs.knowledge.exampaper.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.exampaper.adapter.ExamPaperQuestionDetailViewPagerAdapter;
import com.allalix.hfs.knowledge.examquestion.activity.CheckErrorActivity;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperQuestionList;

import java.util.List;

public class ExamPaperQuestionDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView lastBtn, nextBtn;
    private TextView pageNumberTv;
    private ViewPager pager;
    private ExamPaperQuestionDetailViewPagerAdapter pagerAdapter;
    private List<ExamPaperQuestionList.ExamPaperQuestion> questionList;
    /**
     * Zero-based index of the question on screen, updated in onPageSelected and read by the
     * buttons and the error-report action.
     */
    private int currentPosition;
    public static final String EXTRA_QUESTION_LIST = "key_question_list";
    public static final String EXTRA_CURRENT_POSITION = "key_current_position";
    private YxTitleBar3a titleBar;

    private void initTitleBar() {
        titleBar = findViewById(R.id.title);
        titleBar.getRightTitleView().setOnClickListener(v->{
            Intent intent = new Intent(this, CheckErrorActivity.class);
            // Reports the question currently shown, so it depends on onPageSelected having kept
            // currentPosition up to date.
            intent.putExtra("key_resource_id", questionList.get(currentPosition).getId());
            startActivity(intent);
        });
    }

    private void initData() {
        if (questionList != null && questionList.size() > 0) {
            // The counter is one-based: position 2 of 10 questions shows 3/10.
            pageNumberTv.setText(currentPosition + 1 + "/" + questionList.size());
        }

        pager.setCurrentItem(currentPosition);
    }

    private void initView() {
        initTitleBar();
        pager = findViewById(R.id.view_paper);
        pagerAdapter = new ExamPaperQuestionDetailViewPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(pagerAdapter);
        pagerAdapter.setData(questionList);

        // The listener is added before pageNumberTv and the buttons are looked up below, but it
        // only touches them on later page changes, the first of which can come from setCurrentItem
        // in initData.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 显示新页码的题
                if (questionList != null && questionList.size() > 0) {
                    pageNumberTv.setText(position + 1 + "/" + questionList.size());
                    currentPosition = position;
                }

                if (questionList == null) {
                    return;
                }

                // 处理是否可以上一题，下一题
                if (currentPosition == questionList.size() - 1) {
                    nextBtn.setEnabled(false);
                    lastBtn.setEnabled(currentPosition != 0);
                } else if (currentPosition == 0) {
                    lastBtn.setEnabled(false);
                    nextBtn.setEnabled(true);
                } else {
                    lastBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pageNumberTv = findViewById(R.id.page_number);
        lastBtn = findViewById(R.id.last);
        nextBtn = findViewById(R.id.next);

        lastBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.last) {
            // Moves one page from the current position; the resulting onPageSelected updates the
            // counter and the buttons.
            pager.setCurrentItem(currentPosition - 1);
        } else if (id == R.id.next) {
            pager.setCurrentItem(currentPosition + 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_paper_question_detail);
        Intent intent = getIntent();
        // Extras are read before initView because the adapter and the title action use
        // questionList and currentPosition; without a position extra, the first question is shown.
        questionList = (List<ExamPaperQuestionList.ExamPaperQuestion>) intent.getSerializableExtra(EXTRA_QUESTION_LIST);
        currentPosition = intent.getIntExtra(EXTRA_CURRENT_POSITION, 0);

        // initView runs first because initData uses the pager and the page counter that it looks
        // up.
        initView();
        initData();

        logPageEvent("zsk_sjk_tmxq_in");
    }
}
