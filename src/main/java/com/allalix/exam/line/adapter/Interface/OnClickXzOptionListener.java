/*
 * Callback reporting which option index was chosen for the identified question.
 */
package com.allalix.exam.line.adapter.Interface;

import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;

public interface OnClickXzOptionListener {
    boolean onOptionSelected(QuestionsAndOriginal.QuestionIdentify identify, int position);
}
