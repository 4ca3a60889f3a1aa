package com.allalix.hfs.knowledge.examquestion.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.ErrorMessage;

/**
 * Reporting an error in a question: the chosen error types and a description go to the server.
 */
public interface CheckErrorContract {

    interface CheckErrorView extends BaseView {
        void onCommitResult(YxHttpResult result);
    }

    interface CheckErrorBasePresenter {
        void checkError(ErrorMessage errorMessage);
    }
}
