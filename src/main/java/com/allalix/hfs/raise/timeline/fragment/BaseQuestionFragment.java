/*
 * Tracks how one question in a practice is answered and saves that progress. Lifecycle callbacks
 * drive the timing: onAttach records when the fragment first arrived, and onResume marks the start
 * of each visible stretch. onPause calls saveResponse, which adds that stretch to the stored
 * duration and writes the subclass's answers list under the practice id. Subclasses must set
 * question and practiseRecord before the first pause, because saveResponse reads both.
 */
package com.allalix.hfs.raise.timeline.fragment;

import android.content.Context;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.raise.listener.OnQuestionChoiceListener;
import com.allalix.hfs.raise.timeline.activity.PkBaseQuestionActivity;
import com.allalix.hfs.room.student.impl.PracticeStatusImpl;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;
import com.allalix.yxrequest.raise.entity.question.Answer;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;
import com.allalix.yxrequest.raise.entity.question.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseQuestionFragment extends BaseFragment {

    protected static final String QUESTION_KEY = "latex";
    protected static final String PRACTICE_RECORD_KEY = "practiceRecord";

    protected QuestionEntity question;
    protected PractiseRecord practiseRecord;

    protected OnQuestionChoiceListener choiceListener;

    public void setChoiceListener(OnQuestionChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    protected List<Answer> answers = new ArrayList<>();

    private long startTime;
    private long resumeTime;


    /**
     * Returns the map's keys in ascending natural String order; for example, keys {"C","A","B"}
     * give ["A","B","C"], and an empty map gives an empty list. Subclasses use this to order
     * option rows.
     */
    public List<String> getSortedKeys(HashMap<String, List<KbLatex>> map) {
        Iterator iterator = map.entrySet().iterator();
        List<String> list = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Get key
            list.add((String) entry.getKey());
        }
        // Sort list by keys
        Collections.sort(list);

        return list;

    }

    protected void saveResponse() {
        // Reuses any stored response so that the duration and the first start time carry over
        // across pauses instead of restarting.
        Response response = PracticeStatusImpl.instance.getResponse(practiseRecord.getPracticeId(), question.getQuestionId());
        if (response == null) {
            response = new Response();
        }
        if (response.getStartTime() == 0) {
            response.setStartTime(this.startTime);
        }
        long now = System.currentTimeMillis();
        // Only the time since the last resume or save is added. For example, a stored 30000 ms, a
        // resume at t=100000 and a pause at t=112000 give 42000. Moving resumeTime to now keeps
        // the same span from being counted twice.
        response.setDuration(response.getDuration() + (now - resumeTime));
        resumeTime = now;
        response.setId(question.getQuestionId());
        response.setAnswers(answers);
        response.setScore(-1.0F);
        PracticeStatusImpl.instance.saveResponse(practiseRecord.getPracticeId(), response);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        startTime = System.currentTimeMillis();
        if (context instanceof PkBaseQuestionActivity) {
            setChoiceListener((PkBaseQuestionActivity) context);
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
