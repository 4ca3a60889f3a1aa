/*
 * Abstract base for answer-analysis fragments. It holds the analysis entity and practice id that
 * subclasses fill, and the bundle keys they use; each subclass must accept a fling listener.
 */
package com.allalix.hfs.raise.fragment;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.raise.activity.OnGestureFlingListener;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAnalysisFragment extends BaseFragment {

    public static final String KEY_LATEX = "latex";

    public static final String KEY_PRACTICE_ID = "practiceId";

    public AnalysisEntity analysisEntity;
    public String practiceId;

    /**
     * Returns the option keys in natural string order, so keys B, A, C come back as A, B, C and
     * options render in a stable order whatever the map's iteration order.
     */
    public List<String> getSortedKeys(HashMap<String, List<KbLatex>> hashMap) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, List<KbLatex>> entry : hashMap.entrySet()) {
            keys.add(entry.getKey());
        }
        Collections.sort(keys);
        return keys;
    }

    public abstract void setFlingListener(OnGestureFlingListener flingListener);

}
