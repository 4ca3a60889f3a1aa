/*
 * Student-facing variant of the wrong-item review screen, which reads the subject and starting
 * position from its arguments into the base fields. Its title view holds a title text, a
 * difficulty rating that opens the difficulty dialog when tapped, and a mastered button that opens
 * the master dialog. setTitleInfo turns a difficulty value into a rating of one to five.
 */
package com.allalix.exam.error.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allalix.exam.R;
import com.allalix.ui.DrawableCenterTextView;

public class ErrorItemDetailReviewStudentFragment extends ErrorItemDetailReviewBaseFragment {

    public static ErrorItemDetailReviewStudentFragment newInstance(String subjectName,int position){
        ErrorItemDetailReviewStudentFragment fragment = new ErrorItemDetailReviewStudentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject_name",subjectName);
        bundle.putInt("position",position);
        fragment.setArguments(bundle);
        return fragment;
    }

    private TextView titleText;
    private RatingBar ratingBar;
    private View titleView;
    private DrawableCenterTextView masteredButton;

    @Override
    protected void initSubViews() {
        // Inflated and wired only on the first call. Later calls just detach it from the container
        // with removeAllViews and add it again, because adding a view that still has a parent
        // would throw IllegalStateException.
        if(titleView == null){
            titleView = layoutInflater.inflate(R.layout.layout_error_detail_review_title_student,null);
            titleText = titleView.findViewById(R.id.tv_title);
            masteredButton = titleView.findViewById(R.id.tv_mastered);
            ratingBar = titleView.findViewById(R.id.iv_diffcult);
            titleView.findViewById(R.id.difficult_area).setOnClickListener(v->{
                showDifficultyDialog();
            });

            // The mastered action goes through showMasterDialog rather than changing anything
            // directly.
            masteredButton.setOnClickListener(v->{
                showMasterDialog();
            });
        }
        titleContainer.removeAllViews();
        titleContainer.addView(titleView);
    }

    @Override
    protected void setTitleInfo(String title, float difficulty) {
        titleText.setText(title);
        if(difficulty<0.35){
            ratingBar.setRating(5);
        }else if(difficulty<0.55){
            ratingBar.setRating(4);
        }else if(difficulty <0.7){
            ratingBar.setRating(3);
        }else if(difficulty <0.85){
            ratingBar.setRating(2);
        }else {
            ratingBar.setRating(1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        subject = bundle.getString("subject_name");
        // Fills the base fields in onCreate, before the view is built.
        position = bundle.getInt("position");
    }
}
