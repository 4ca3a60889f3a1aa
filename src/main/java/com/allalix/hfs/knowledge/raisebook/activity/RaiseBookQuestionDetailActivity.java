/*
 * Pages through a list of raise-book exam questions passed in the starting Intent. It opens at a
 * given index and shows a "current/total" counter with previous and next buttons. onPageSelected
 * keeps currentPosition, the counter and the enabled state of both buttons in step with the pager.
 * Button clicks move the pager one step from currentPosition. They do not change the state
 * themselves but rely on that callback.
 */
package com.allalix.hfs.knowledge.raisebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.raisebook.adapter.RaiseBookQuestionDetailViewPagerAdapter;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookExamPaperQuestionList;

import java.util.List;

public class RaiseBookQuestionDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_QUESTION_DETAIL_LIST = "key_question_detail_list";
    public static final String KEY_QUESTION_DETAIL_POSITION = "key_question_detail_position";
    public static final String KEY_RAISE_BOOK_NAME = "key_raise_book_name";
    public ViewPager viewPager;
    public TextView pageNumberText;
    public TextView lastButton;
    public TextView nextButton;

    public List<RaiseBookExamPaperQuestionList.ExamPaperQuestion> questions;
    public RaiseBookQuestionDetailViewPagerAdapter pagerAdapter;
    /**
     * Index of the page being shown; it starts from the Intent extra and is then updated only in
     * onPageSelected.
     */
    public int currentPosition;
    public String raiseBookName;

    private void initView() {
        viewPager = findViewById(R.id.view_paper);
        pagerAdapter = new RaiseBookQuestionDetailViewPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The book name is given to the adapter before the data, so pages built from setData
        // already have it.
        pagerAdapter.setRaiseBookName(raiseBookName);
        pagerAdapter.setData(questions);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // An empty or missing list leaves both the counter and currentPosition untouched.
                if (questions != null && questions.size()>0) {
                    pageNumberText.setText(position + 1 + "/" +  questions.size());
                    currentPosition = position;
                }
                if (questions == null){
                    return;
                }
                // On the last page next is disabled, and previous stays enabled only if there is
                // an earlier page; a single question disables both.
                if(currentPosition == questions.size()-1){
                    nextButton.setEnabled(false);
                    lastButton.setEnabled(currentPosition > 0);
                }else if(currentPosition == 0){
                    lastButton.setEnabled(false);
                    nextButton.setEnabled(true);
                }else {
                    lastButton.setEnabled(true);
                    nextButton.setEnabled(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener above only reads these views when a page is selected, which comes later, so
        // they can be looked up after it is registered.
        pageNumberText  = findViewById(R.id.page_number);
        if (questions != null && questions.size()>0){
            // Shows the start index one-based, e.g. index 2 of 5 questions gives "3/5". With the
            // position extra missing, -1 gives "0/5".
            pageNumberText.setText(currentPosition + 1 + "/" + questions.size());
        }
        lastButton = findViewById(R.id.last);
        nextButton = findViewById(R.id.next);

        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // ViewPager calls onPageSelected only when the item changes, so opening on index 0 leaves
        // the buttons in their layout state.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_book_question_detail);
        Intent intent = getIntent();
        // The extra is cast unchecked to a list of ExamPaperQuestion; any other type there fails
        // here.
        questions = (List<RaiseBookExamPaperQuestionList.ExamPaperQuestion>) intent.getSerializableExtra(KEY_QUESTION_DETAIL_LIST);
        // -1 is the value used when the Intent carries no position.
        currentPosition = intent.getIntExtra(KEY_QUESTION_DETAIL_POSITION, -1);
        raiseBookName = intent.getStringExtra(KEY_RAISE_BOOK_NAME);
        initView();
        setEventId("zsd_tmxq_self_in");
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.last){
            // The buttons are disabled at the ends, so a click cannot step past the first or last
            // page.
            viewPager.setCurrentItem(currentPosition-1);
        }else if (v.getId() == R.id.next){
            viewPager.setCurrentItem(currentPosition+1);
        }
    }
}
