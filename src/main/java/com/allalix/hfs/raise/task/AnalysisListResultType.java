package com.allalix.hfs.raise.task;

import com.google.gson.reflect.TypeToken;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;

import java.util.List;

// Gson type of a result holding an analysis list.
class AnalysisListResultType extends TypeToken<YxHttpResult<List<AnalysisEntity>>> {
}
