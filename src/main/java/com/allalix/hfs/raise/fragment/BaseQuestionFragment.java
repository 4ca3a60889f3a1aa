/*
 * Abstract base for question fragments that times how long a learner spends on a question and
 * persists the current answers through PracticeStatusImpl. onAttach records a start time, onResume
 * marks when the question became visible, and onPause calls saveResponse, which adds the visible
 * interval to the stored duration. Subclasses fill the answers list. The choice listener is wired
 * from the hosting activity when that activity is a BaseQuestionActivity.
 */
package com.allalix.hfs.raise.fragment;

import android.content.Context;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.raise.activity.BaseQuestionActivity;
import com.allalix.hfs.raise.listener.OnQuestionChoiceListener;
import com.allalix.hfs.room.student.impl.PracticeStatusImpl;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;
import com.allalix.yxrequest.raise.entity.question.Answer;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;
import com.allalix.yxrequest.raise.entity.question.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseQuestionFragment extends BaseFragment {

    public static final String KEY_LATEX = "latex";
    public static final String KEY_PRACTICE_RECORD = "practiceRecord";

    public QuestionEntity questionEntity;

    public PractiseRecord practiseRecord;

    public long startTime;  //刷题开始时间戳

    public long resumeTime;  //切换至前台的时间戳


    public List<Answer> answers = new ArrayList<>();

    /**
     * Merges into any stored response for this practice and question. The first recorded start
     * time is kept, and the time since resumeTime is added: a stored 2000 ms plus a pause 3000 ms
     * after resuming gives 5000. resumeTime then moves to now so a later call does not count the
     * same interval twice. The score is reset to -1 on every save.
     */
    public void saveResponse() {
        PracticeStatusImpl practiseStatus = PracticeStatusImpl.instance;
        Response response = practiseStatus.findResponse(practiseRecord.getPracticeId(), questionEntity.getQuestionId());
        if (response == null) {
            response = new Response();
        }
        if (response.getStartTime() == 0) {
            response.setStartTime(startTime);
        }
        long now = System.currentTimeMillis();
        response.setDuration(response.getDuration() + now - resumeTime);
        resumeTime = now;
        response.setId(questionEntity.getQuestionId());
        response.setAnswers(answers);
        response.setScore(-1);
        practiseStatus.saveResponse(practiseRecord.getPracticeId(), response);
    }

    public OnQuestionChoiceListener choiceListener;

    //选项单选提交回调接口
    public void setChoiceListener(OnQuestionChoiceListener listener) {
        this.choiceListener = listener;
    }

    public List<String> getSortedKeys(HashMap<String, List<KbLatex>> hashMap) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, List<KbLatex>> entry : hashMap.entrySet()) {
            keys.add(entry.getKey());
        }
        Collections.sort(keys);
        return keys;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        startTime = System.currentTimeMillis();
        // When the host is not a BaseQuestionActivity the listener stays unset, and single-choice
        // selections notify nobody.
        if (context instanceof BaseQuestionActivity) {
            setChoiceListener((BaseQuestionActivity) context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveResponse();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }
}
