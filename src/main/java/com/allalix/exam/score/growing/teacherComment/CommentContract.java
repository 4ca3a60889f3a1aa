/*
 * Defines both sides of the teacher-comment screen. The View shows the comment list and redraws
 * one row after a flower or thanks succeeds, and the Presenter loads comments and handles each
 * row's actions.
 */
package com.allalix.exam.score.growing.teacherComment;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.exam.entity.TeacherComment;

import java.util.List;

public interface CommentContract {
    interface View extends BaseView {
        void showComments(List<TeacherComment> teacherComments);

        void refreshFlower(int position);

        void refreshThank(int position);
    }

    interface Presenter {
        void loadComments();

        void openTeacherCenter(TeacherComment teacherComment);

        void sendFlower(TeacherComment teacherComment, int position);

        void sendThank(TeacherComment teacherComment, int position);
    }

}
