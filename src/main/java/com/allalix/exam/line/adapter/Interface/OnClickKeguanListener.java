package com.allalix.exam.line.adapter.Interface;

import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;

import java.util.List;

/**
 * Description : 对客观题的点击监听
 */
public interface OnClickKeguanListener {
    //点击某个item时回调此方法
    void onOptionsChanged(QuestionsAndOriginal.QuestionIdentify identify, List<String> options);
}
