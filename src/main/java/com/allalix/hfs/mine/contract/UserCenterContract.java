/*
 * Groups the view and presenter interfaces for user-center screens. Presenter interfaces declare
 * the requests a screen triggers. View interfaces extend BaseView, directly or through MineView,
 * and declare the callbacks that receive results. Some presenters here, such as
 * GetLastExamIdPresenter and MemberUserInfoPresenter, have no view interface in this contract, and
 * MemberCenterView has no presenter.
 */
package com.allalix.hfs.mine.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.activities.entity.MemberReview;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;
import com.allalix.yxrequest.userCenter.entity.MemberUseInfo;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;
import com.allalix.yxrequest.userCenter.entity.RelatedStudents;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.userCenter.request.CustomProfileReq;
import com.allalix.yxrequest.userRegister.entity.BindWeChatUserInfo;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface UserCenterContract {

    interface GetLastExamIdPresenter {
        void loadLastExamId();
    }

    interface MemberUserInfoPresenter {
        void loadMemberUserInfo();
    }


    interface IModifyStudentPresenter {
        void loadStudent();

        void modifyStudent(CustomProfileReq customProfileReq);
    }

    interface GetCustomProfilePresenter {
        void loadCustomProfile();

        void loadProfile();
    }

    /**
     * Declares three callbacks for a profile load: data, an empty profile and an error. The data
     * arrives as BookProfileReq, while UpdateCustomProfilePresenter and IModifyStudentPresenter
     * send CustomProfileReq.
     */
    interface GetCustomProfileView extends BaseView {

        void showCustomProfile(BookProfileReq customProfileReq);

        void showEmptyCustomProfile();

        void showCustomProfileError();
    }

    interface UpdateCustomProfilePresenter {
        void updateCustomProfile(CustomProfileReq customProfileReq);
    }

    interface UpdateCustomProfileView extends BaseView {

        void showUpdateCustomProfileSuccess();
    }

    interface UpdateBindStudentInfoPresenter {
        /**
         * Takes a field name and its new value as strings, so one method serves any single field.
         * UpdateUserInfoPresenter uses the same key and value shape.
         */
        void updateBindStudentInfo(String fieldName, String value);
    }

    interface UpdateBindStudentInfoView extends BaseView {
        void showBindStudentInfo(UserSnapshot.LinkedStudentBean linkedStudentBean);
    }

    interface ChildrenInfoPresenter {
        void loadSnapshot();

        void loadLinkedStudent(String studentId);

        void loadRelatedStudents();

        void refreshChildrenInfo();
    }

    /**
     * Declares callbacks for both the full related-student list and a single related student, next
     * to the snapshot and linked-student callbacks.
     */
    interface ChildrenInfoView extends BaseView {

        void showUserSnapshot(UserSnapshot userSnapshot);

        void showLinkedStudent(UserSnapshot.LinkedStudentBean linkedStudentBean);

        void showRelatedStudents(List<RelatedStudents> RelatedStudents);

        void showRelatedStudent(RelatedStudents RelatedStudent);
    }

    interface MemberCenterView extends BaseView {
        void showMemberMessage(String messageUrl);

        void showPaymentInfo(RePaymentInfo paymentInfo);

        void showMemberReview(MemberReview memberReview);

        void showMemberUseInfo(MemberUseInfo memberUseInfo);
    }


    interface UpdateUserInfoView extends BaseView {

        void showUpdatedUserInfo(UserSnapshot userSnapshot);
    }

    interface UpdateUserInfoPresenter {
        void updateUserInfo(String key, String value);
    }

    interface AccountView extends BaseView {
        void showAccountStudents(@Nullable List<RelatedStudents> relatedStudents);

        void showAccountSuccess();

        void showBindWeChat(BindWeChatUserInfo bindWeChatUserInfo);

        void showAccountState(boolean enable);
    }

    interface AccountPersenter {

        void loadAccountInfo();

        void bindAccount(String mobile, String verifyCode);

        void updateAccount(String studentId, boolean enable);
    }

    /**
     * Extends MineView, which is declared further down; member types may be referenced before
     * their declaration. An implementation must provide showMineInfo as well as showPersonalInfo.
     */
    interface PersonalView extends MineView {
        void showPersonalInfo(UserSnapshot userSnapshot);
    }

    interface PersonalPresenter {
        /**
         * Takes the avatar string together with the File to upload.
         */
        void uploadAvatar(String avatar, File mAvatarFile);
    }

    interface MineView extends BaseView {
        void showMineInfo(UserSnapshot userSnapshot);
    }

    interface MinePresenter {
        void loadMineInfo();
    }

    interface MineAvatarView extends BaseView {
        void showAvatar(String avatar);

        void showAvatars(List<String> avatars);

        /**
         * Errors are reported with the avatar name string, the same kind of value saveAvatar takes
         * as its second argument.
         */
        void showAvatarError(String avatarName);
    }

    interface MineAvatarPresent {
        void saveAvatar(String avatar, String avatarName);

        void loadAvatars();
    }
}
