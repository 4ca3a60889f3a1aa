/*
 * Contract for teacher-comment lists. The view renders comments and refreshes one row by position.
 * The presenter loads comments, thanks one, sends a flower or opens the teacher page.
 */
package com.allalix.hfs4p.score.growing.teacherComment;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.exam.entity.TeacherComment;

import java.util.List;

public interface CommentContract {
    interface View extends BaseView {

        void showTeacherComments(List<TeacherComment> mList);

        void updateThanked(int position);

        void updateFlowered(int position);
    }

    interface Presenter {
        void loadTeacherComments();

        /**
         * layoutPosition is passed back unchanged to updateThanked or updateFlowered when the
         * request succeeds.
         */
        void thankComment(TeacherComment dataBean, int layoutPosition);

        void sendFlower(TeacherComment dataBean, int layoutPosition);

        void openTeacherCenter(TeacherComment teacherCommentsBean);
    }
}
