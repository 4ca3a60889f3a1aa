package com.allalix.hfs.raise.presenter;

import com.allalix.hfs.raise.contract.IntelligentPracticeContract;
import com.allalix.hfs.raise.task.RaiseTask;

/**
 * The parent's intelligent practice: the shared overview and weak points only.
 */
public class IntelligentPracticeParentPresenter extends IntelligentPracticeBasePresenter<IntelligentPracticeContract.ParentView>
        implements IntelligentPracticeContract.ParentPresenter {

    public IntelligentPracticeParentPresenter(RaiseTask raiseTask) {
        super(raiseTask);
    }
}
