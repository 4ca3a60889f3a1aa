package com.allalix.hfs.Invite;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.Invite.InviteeStatus;

/**
 * Checking the invitation code the user registered with, once a student is bound.
 */
public interface InviteContract {

    interface InviteView extends BaseView {
        /**
         * The invitation needs nothing more from the user (no status to show, or the check failed).
         */
        void onInviteSuccess();

        /**
         * The backend's answer for the code; the view decides how to present it.
         */
        void showInviteeStatus(InviteeStatus status);
    }

    interface Presenter {
        void checkInvitee(String invitationCode);
    }
}
