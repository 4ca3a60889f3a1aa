/*
 * Base for paper fragments that render a PaperAnswer handed to them through showPaperAnswer.
 */
package com.allalix.exam.paperAnalysis.activity;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.yxrequest.exam.entity.PaperAnswer;

public abstract class BasePaperFragment extends BaseFragment {


    public abstract void showPaperAnswer(PaperAnswer paperAnswer);
}
