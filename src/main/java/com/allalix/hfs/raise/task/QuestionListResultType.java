package com.allalix.hfs.raise.task;

import com.google.gson.reflect.TypeToken;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;

import java.util.List;

// Gson type of a result holding a question list.
class QuestionListResultType extends TypeToken<YxHttpResult<List<QuestionEntity>>> {
}
