package com.allalix.hfs.Invite;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allalix.hfs.R;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.Invite.InviteService;
import com.allalix.yxrequest.Invite.InviteeStatus;
import com.allalix.yxrequest.ServiceCreator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Asks the backend what the saved invitation code means for the invitee and builds the views that
 * present it: the award offer (types above 1) and the invitation page shown over the screen.
 */
public class InviteHelper implements InviteContract.Presenter {

    public InviteContract.InviteView view;
    public InviteService inviteService;

    public InviteHelper(InviteContract.InviteView view) {
        this.view = view;
        inviteService = ServiceCreator.create(InviteService.class);
    }

    /**
     * A status with data goes to showInviteeStatus; anything else ends the check with
     * onInviteSuccess, so the caller is never left waiting.
     */
    @Override
    public void checkInvitee(String invitationCode) {
        view.addDisposable(inviteService.getInviteeStatus(invitationCode)
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<InviteeStatus>>() {
                    @Override
                    public void onValue(YxHttpResult<InviteeStatus> result) {
                        if (result != null && result.haveData()) {
                            view.showInviteeStatus(result.getData());
                        } else {
                            view.onInviteSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.onInviteSuccess();
                    }
                }));
    }

    /**
     * The award offer: claiming posts the award and hands the status's page to onDone; closing
     * hands over an empty address.
     */
    public View createInviteeView(InviteeStatus status, Function1<String, Unit> onDone) {
        View inviteeView = LayoutInflater.from(view.getContext2()).inflate(R.layout.layout_invitee_award, null);
        inviteeView.findViewById(R.id.ivInviteClose).setOnClickListener(v -> onDone.invoke(""));
        inviteeView.findViewById(R.id.btnInviteeClaim).setOnClickListener(v -> {
            v.setEnabled(false);
            view.addDisposable(inviteService.claimAward()
                    .compose(YxSchedulers.switchSchedulers())
                    .subscribeWith(new YxSubscriber<YxHttpResult<Object>>() {
                        @Override
                        public void onValue(YxHttpResult<Object> result) {
                            if (result.isSuccess()) {
                                onDone.invoke(status.getUrl());
                            } else {
                                result.showMessage(view.getContext2());
                                onDone.invoke("");
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            onDone.invoke("");
                        }
                    }));
        });
        return inviteeView;
    }

    /**
     * Shows the invitation page at url on a transparent background; onShow adds the view to the
     * screen, and closing it calls onClose.
     */
    public void showInviteDialog(String url, Function0<Unit> onClose, Function1<View, Unit> onShow) {
        View dialogView = LayoutInflater.from(view.getContext2()).inflate(R.layout.layout_invite_dialog, null);
        WebView webView = dialogView.findViewById(R.id.wvInvite);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        dialogView.findViewById(R.id.ivInviteClose).setOnClickListener(v -> onClose.invoke());
        onShow.invoke(dialogView);
    }
}
