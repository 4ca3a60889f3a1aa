/*
 * Extends the shared tutoring fragment for the parent app. It logs an analytics event when the
 * view is created and replaces the complete-phone prompt with a dialog that leads to phone
 * binding.
 */
package com.allalix.hfs4p.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalix.hfs.fudao.fragment.FuDaoFragment;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs4p.R;
import com.allalix.user.bind.activity.BindPhoneActivity;
import com.allalix.yxdnaui.AfdDialogsKt;

import io.reactivex.disposables.CompositeDisposable;

public class ParentFudaoFragment extends FuDaoFragment {
    private CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        UmengEvent.onEvent(getContext(), "kf_zdh_Fdgg");
        return view;
    }

    protected void showPerfectPhoneDialog() {
        // Without an attached activity no dialog is shown.
        if (getActivity() != null) {
            AfdDialogsKt.buildDialog1a(this, dialog -> {
                TextView contentTv = dialog.findViewById(R.id.contentTv);
                contentTv.setGravity(Gravity.CENTER);
                dialog.setContent("请先完善手机号，再尝试报名！");
                dialog.setDialogTitle("完善手机号");
                dialog.setNegativeButton("取消", true, d -> null);
                dialog.setPositiveButton("去完善", true, d -> {
                    UmengEvent.onEvent(getActivity(), "uc_zhbd_Bsj");
                    // Opens phone binding with request code 100, so the result comes back to this
                    // fragment's onActivityResult.
                    startActivityForResult(new Intent(getActivity(), BindPhoneActivity.class), 100);
                    return null;
                });
                return null;
            }).display();
        }
    }

    public void onDetach() {
        super.onDetach();
        // Disposes the shared subscription container when the fragment leaves its activity.
        this.disposables.dispose();
    }
}
