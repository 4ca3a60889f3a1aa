/*
 * Shows a one-time toast per subject key when the stored book grade is XIAOXUE or OTHER,
 * remembering that it was shown in StudentInfoSPCache.
 */
package com.allalix.hfs.utils;

import android.content.Context;

import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.student.Student;

public class GradeSetUtils {

    public static void showGradeNotice(Context context,String subject){
        if(!StudentInfoSPCache.getBooleanByKey(subject)){
            if(Student.Grade.XIAOXUE.getName().equals(StudentInfoSPCache.getBookGrade()) ||
                    Student.Grade.OTHER.getName().equals(StudentInfoSPCache.getBookGrade())  ){
                if(subject.equals("kypk")){
                    ToastUtils.showLongText(context,"小星学习暂仅支持初中阶段，已为您默认推荐");
                }else{
                    ToastUtils.showLongText(context,"小星学习暂仅支持初高中阶段，已为您默认推荐");
                }
                // The flag is set only after the toast, so other grades keep being checked on
                // every call; "kypk" gets its own text.
                StudentInfoSPCache.setBooleanByKey(subject,true);
            }
        }

    }

}
