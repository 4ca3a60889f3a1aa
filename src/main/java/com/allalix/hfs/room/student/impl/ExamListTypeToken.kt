/*
 * Captures the generic type List<WrongSubject.WrongExam> so Gson can deserialize stored exam
 * lists.
 */
package com.allalix.hfs.room.student.impl

import com.google.gson.reflect.TypeToken
import com.allalix.yxrequest.wrongItems.entity.WrongSubject

class ExamListTypeToken : TypeToken<List<WrongSubject.WrongExam>>() {

}
