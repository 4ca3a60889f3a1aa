/*
 * Lets the user narrow a subject's wrong-question list to everything, one exam or one semester,
 * and hands the choice back to the caller as an activity result. onCreate reads the subject name,
 * the previous position and the filter type from the launching intent. It then builds the views,
 * and initData looks up the subject's stored data and calls updateSelection for the incoming type,
 * so the matching radio and list appear. updateSelection refills the shared resultList through
 * loadExamResults or loadSemesterResults and gives it to the adapter. Tapping a row, or the "all"
 * radio, sets RESULT_OK with extras and finishes. initView must run before initData, because
 * updateSelection uses the views and the adapter.
 */
package com.allalix.exam.error.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.exam.R;
import com.allalix.exam.error.ErrorLogServerManager;
import com.allalix.exam.error.adapter.ErrorSearchResultAdapter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.room.student.impl.WrongSubjectImpl;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.enums.ExamType;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.wrongItems.entity.ErrorSearchResultEntity;
import com.allalix.yxrequest.wrongItems.entity.WrongSemester;
import com.allalix.yxrequest.wrongItems.entity.WrongSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class ErrorSearchActivity extends BaseActivity implements View.OnClickListener {

    private String subjectName;
    // 筛选类型 101：考试 102：学期 103：全部
    private int filterPosition, filterType;

    private RecyclerView resultRecycler;
    private ErrorSearchResultAdapter resultAdapter;
    private View dividerTop, dividerBottom;
    private RelativeLayout resultTitleLayout;
    private TextView resultTitleView;
    private RadioButton selectAllRadio, selectExamRadio, selectSemesterRadio;

    /**
     * Null when no stored record exists for subjectName; both loaders then return without touching
     * resultList.
     */
    private WrongSubject wrongSubject;
    /**
     * Shared by the loaders and the row click listener: the adapter's positions index straight
     * into this list, so the adapter must always be given this same list after it is refilled.
     */
    private List<ErrorSearchResultEntity> resultList;

    private void loadExamResults(){
        if (wrongSubject == null){
            return;
        }
        // Cleared before the empty check, so a subject with no exams ends with an empty list
        // rather than with leftover semester rows.
        resultList.clear();
        List<WrongSubject.WrongExam> examList = wrongSubject.getExamList();
        if (examList == null || examList.size() == 0){
            return;
        }

        for (int i = 0; i < examList.size(); i++){
            WrongSubject.WrongExam exam = examList.get(i);
            ErrorSearchResultEntity result = new ErrorSearchResultEntity();
            result.setSubject(subjectName);
            result.setExamId(exam.getExamId());
            // The row label is the exam type's name followed by the formatted exam day. Type 101
            // tells the click handler to send the exam id as the key.
            result.setName(ExamType.getEnum(exam.getExamType()).getName() + DateUtils.formatDay(exam.getExamTime()));
            result.setType(101);
            result.setChecked(false);
            resultList.add(result);
        }
    }

    private void loadSemesterResults(){
        if (wrongSubject == null){
            return;
        }
        resultList.clear();
        List<WrongSemester> semesterList = wrongSubject.getSemesterList();
        if (semesterList == null || semesterList.size() == 0){
            return;
        }

        for (int i = 0; i < semesterList.size(); i++){
            WrongSemester semester = semesterList.get(i);
            // Null semesters are skipped, so a row's position can differ from its index in
            // semesterList; only the name is kept, and it serves as the returned key.
            if (semester == null){
                continue;
            }

            ErrorSearchResultEntity result = new ErrorSearchResultEntity();
            result.setName(semester.getName());
            result.setSubject(subjectName);
            result.setType(102);
            result.setChecked(false);
            resultList.add(result);
        }
    }

    private void initData(){
        // resultList must exist before updateSelection below, which clears and fills it.
        wrongSubject = WrongSubjectImpl.INSTANCE.getBySubject(subjectName);
        resultList = new ArrayList<>();

        // Any filterType other than 101, 102 or 103 leaves every radio unchecked and no list
        // shown.
        if (filterType == 103){
            selectAllRadio.setChecked(true);
            updateSelection(R.id.select_all_rb);
        } else if (filterType == 101){
            selectExamRadio.setChecked(true);
            updateSelection(R.id.select_exam_rb);
        } else if (filterType == 102){
            selectSemesterRadio.setChecked(true);
            updateSelection(R.id.select_semester_rb);
        }
    }

    private void initView(){
        selectAllRadio = (RadioButton)findViewById(R.id.select_all_rb);
        selectExamRadio = (RadioButton)findViewById(R.id.select_exam_rb);
        selectSemesterRadio = (RadioButton)findViewById(R.id.select_semester_rb);

        dividerTop = findViewById(R.id.divider_top);
        dividerBottom = findViewById(R.id.divider_bottom);
        resultTitleLayout = (RelativeLayout)findViewById(R.id.result_title_rl);
        resultTitleView = (TextView)findViewById(R.id.result_title_tv);

        resultRecycler = (RecyclerView)findViewById(R.id.result_recycler_view);
        resultRecycler.setNestedScrollingEnabled(false);
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new ErrorSearchResultAdapter(this);
        resultRecycler.setAdapter(resultAdapter);
        resultAdapter.setOnItemClickListener(new ErrorSearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View droppedOn, int position) {
                // Marks the row as selected in the adapter, then returns its position and type.
                // The key is the exam id for type 101 and the semester name for 102. extra_from is
                // set only on this path, not when "all" is chosen.
                resultAdapter.selectItem(position);
                Intent intent = new Intent();

                ErrorSearchResultEntity result = resultList.get(position);
                intent.putExtra("extra_position", position);
                intent.putExtra("extra_type", result.getType());
                intent.putExtra("extra_from", true);
                if (result.getType() == 101){
                    intent.putExtra("extra_key", result.getExamId());
                } else if (result.getType() == 102){
                    intent.putExtra("extra_key", result.getName());
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        selectAllRadio.setOnClickListener(this);
        selectExamRadio.setOnClickListener(this);
        selectSemesterRadio.setOnClickListener(this);
    }

    private void updateSelection(int id){
        // The "all" choice shows no list: it empties it, hides the title and dividers, and passes
        // -1 as the selected position.
        if (R.id.select_all_rb == id){
            /* 全部 */
            resultList.clear();
            resultTitleLayout.setVisibility(View.GONE);
            dividerTop.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.GONE);
            resultAdapter.setData(resultList, -1);
        } else if (R.id.select_exam_rb == id){
            /* 考试 */
            resultTitleLayout.setVisibility(View.VISIBLE);
            resultTitleView.setText("请选择考试");
            dividerTop.setVisibility(View.VISIBLE);
            dividerBottom.setVisibility(View.VISIBLE);

            loadExamResults();
            // The earlier selection is restored only when the caller's filter was also an exam.
            // Otherwise filterPosition indexes the other kind of list, so no row is preselected.
            if (filterType == 101){
                resultAdapter.setData(resultList, filterPosition);
            } else {
                resultAdapter.setData(resultList);
            }
        } else if (R.id.select_semester_rb == id){
            /* 学期 */
            resultTitleLayout.setVisibility(View.VISIBLE);
            resultTitleView.setText("请选择学期");
            dividerTop.setVisibility(View.VISIBLE);
            dividerBottom.setVisibility(View.VISIBLE);

            loadSemesterResults();
            if (filterType == 102){
                resultAdapter.setData(resultList, filterPosition);
            } else {
                resultAdapter.setData(resultList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Choosing "all" finishes at once with type 103, position -1 and no key. The exam and
        // semester radios only show their list and wait for a row tap.
        if (R.id.select_all_rb == id){
            UmengEvent.onEvent(this, "exam_xkctb_sx_Bqb");
            updateSelection(R.id.select_all_rb);
            Intent intent = new Intent();
            intent.putExtra("extra_position", -1);
            intent.putExtra("extra_type", 103);
            setResult(RESULT_OK, intent);
            finish();
        } else if (R.id.select_exam_rb == id){
            UmengEvent.onEvent(this, "exam_xkctb_sx_Bks");
            updateSelection(R.id.select_exam_rb);
        } else if (R.id.select_semester_rb == id){
            UmengEvent.onEvent(this, "exam_xkctb_sx_Bxq");
            updateSelection(R.id.select_semester_rb);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_search);

        Intent intent = getIntent();
        subjectName = intent.getStringExtra("extra_subject_name");
        // Defaults of -1 and 103 mean that a launch without extras opens on "all" with nothing
        // selected.
        filterPosition = intent.getIntExtra("extra_position", -1);
        filterType = intent.getIntExtra("extra_type", 103);

        // Views first: initData's call to updateSelection needs the radios, title, dividers and
        // adapter to exist.
        initView();
        initData();

        // The subject name is mapped to its numeric value, which selects the page event id that
        // gets logged.
        int subjectValue = Subject.getSubjectValue(subjectName);
        logPageEvent(ErrorLogServerManager.getSearchPageEventId(subjectValue));
    }

}
