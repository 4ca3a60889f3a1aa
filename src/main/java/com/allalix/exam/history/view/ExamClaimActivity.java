/*
 * Lists the student's past exams that can be claimed. Tapping one fetches the students who sat
 * that exam and opens ExamClaimByCardActivity with them. The list comes from a JSON extra when one
 * is present; otherwise the presenter loads it and calls back into showLastExams or
 * showLastExamsError. Request and result code 1000 link the two screens: when the card screen
 * reports a claim, this screen passes the same result up and closes.
 */
package com.allalix.exam.history.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.allalix.exam.R;
import com.allalix.exam.history.contract.ExamClaimContract;
import com.allalix.exam.history.presenter.ExamClaimPresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.students.entity.ExamStudent;
import com.allalix.yxrequest.students.entity.GradeLastExam;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/exam/ExamClaimActivity")
public class ExamClaimActivity extends BaseActivity implements ExamClaimContract.ExamClaimView {

    public static String CLAIM_EXAM_KEY = "claim_exam";

    public RecyclerView recyclerView;
    public ExamAdapter examAdapter;
    public ExamClaimPresenter  presenter;

    @Override
    public void showLastExams(List<GradeLastExam> list, String msg) {

        examAdapter.setNewData(list);
        if(ListUtils.isEmpty(list)) {
            showToast(msg);
        }

    }

    @Override
    public void showExamStudents(long examId, List<ExamStudent> list) {
        List<ExamStudent> claimList=new ArrayList<>();
        if(!ListUtils.isEmpty(list)){
            claimList.addAll(list);
        }
        Intent intent = new Intent(this, ExamClaimByCardActivity. class );
        try {
            // The student list travels as a JSON string under CLAIM_LIST_KEY and only when it is
            // non-empty, so the card screen then receives no extra and shows its empty view. The
            // exam id is put in every case.
            if (!ListUtils.isEmpty(list)) {
                intent.putExtra(ExamClaimByCardActivity.CLAIM_LIST_KEY, JsonUtils.toJson3(list));
            }
            intent.putExtra(ExamClaimByCardActivity.EXAM_ID_KEY, examId);
            // If serialising the list or starting the activity throws, the navigation is skipped
            // and this screen stays as it is.
            startActivityForResult(intent, 1000);
        } catch (Exception e){}

    }

    @Override
    public void showLastExamsError(String msg) {
        showToast(msg);
        // An empty list replaces any stale rows and lets the adapter's empty view show.
        examAdapter.setNewData(new ArrayList<>());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The value 1000 equals ExamClaimByCardActivity.RESULT_CLAIMED. Any other result code,
        // such as leaving the card screen without claiming, keeps this list open.
        if(resultCode==1000){
            setResult(1000);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_exam_claim);
        YxTitleBar1b titleBar= findViewById(R.id.yxTitle);
        titleBar.getTitleView().setText("认领考试列表");
         recyclerView = findViewById(R.id.recycleView);
         examAdapter = new ExamAdapter();
        recyclerView.setAdapter(examAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        presenter = new ExamClaimPresenter(this);
        // The empty view is attached before any data is set, so a null or empty list shows the
        // no-data placeholder.
        examAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.adapter_no_data_view, null));
        List<GradeLastExam> claimList=null;
        try {
            // A parsed, non-empty extra is shown without a request. If the extra is missing,
            // empty, fails to parse or parses to an empty list, the check below sends the
            // presenter to load the list from the server.
            String claimExamStr = getIntent().getStringExtra(CLAIM_EXAM_KEY);
            if(!TextUtils.isEmpty(claimExamStr)) {
                claimList = JsonUtils.fromJson(claimExamStr, new TypeToken<List<GradeLastExam>>() {
                }.getType());
                examAdapter.setNewData(claimList);
            }else{
                examAdapter.setNewData(null);
            }
        } catch (Exception e){
            presenter.loadLastExams();
        }

        if(ListUtils.isEmpty(claimList)) {
            presenter.loadLastExams();
        }

        examAdapter.setOnItemClickListener((adapter, view, position) -> {
            GradeLastExam exam = examAdapter.getItem(position);
            // The null check guards a position with no backing item, so a stray tap sends no
            // request.
            if (exam != null) {
                presenter.loadExamStudents(exam.getExamId());
            }
        });
    }

    /**
     * Each row shows an exam name plus the exam id and event time, with their labels styled by
     * setColoredLabel.
     */
    public static class ExamAdapter extends BaseQuickAdapter<GradeLastExam, BaseViewHolder> {


        public ExamAdapter() {
            super(R.layout.item_grade_exam_claim, new ArrayList<>());
        }


        @Override
        public void convert(@NonNull BaseViewHolder helper, GradeLastExam item) {

            helper.setText(R.id.tv_name_exam, item.getName());
            setColoredLabel(item.getExamId()+"", "考试编号：", helper.getView(R.id.tvBianHao));
            setColoredLabel(item.getEventTime()+"", "考试时间：", helper.getView(R.id.tv_exam_time));


        }

        /**
         * Only the label prefix is styled. Example: resetText "考试编号：" (length 5) and value "123"
         * give "考试编号：123", with the c12 colour and the 13dp size applied to indices 0 through 5;
         * "123" keeps the TextView's own style.
         */
        public final void setColoredLabel(String value, String resetText, TextView textView) {
            SpannableStringBuilder spannableStringBuilder;
            spannableStringBuilder = new SpannableStringBuilder(resetText + value);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.c12)), 0, resetText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(CommonUtils.dp2px(13)), 0, resetText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableStringBuilder);
        }
    }


}
