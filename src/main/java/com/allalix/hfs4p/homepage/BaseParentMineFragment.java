/*
 * Base class for the parent "mine" page fragments: it inflates and caches a root view once, lets
 * subclasses supply the layout and bind views, and wires an optional scan button to
 * CaptureActivity. Camera permission is checked first on API 23 and above. Request code 1 serves
 * two flows: a result of RESULT_OK is the bind flow, and a result code of 1 carries a scanned
 * string. That string is turned into a URL intent by IntentHelpImpl. A ReChargeEvent received on
 * the main thread re-runs initPresenter.
 */
package com.allalix.hfs4p.homepage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.event.RefreshInformEvent;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs4p.impl.IntentHelpImpl;
import com.allalix.hfs4p.mine.activity.ChildrenInfoActivity;
import com.allalix.scan.CaptureActivity;
import com.allalix.user.BaseMineFragment;
import com.allalix.user.bind.activity.NewBindStudentActivity;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseParentMineFragment extends BaseMineFragment {
    /**
     * Cached across view recreation, so inflation, setEventId and initPresenter run only on the
     * first onCreateView of this fragment instance.
     */
    public View rootView;
    /**
     * Expected to be assigned by the subclass in initView; if it stays null, no scan click handler
     * is installed.
     */
    public ImageView scanView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            activity = getActivity();
            setEventId("wd_home_self_in");
            initPresenter();
        }
        return rootView;
    }

    public abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before the scanView check below, so a subclass must set scanView here for
        // the scan button to work.
        initView(view);
        if (scanView != null) {
            scanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        // Runtime permission requests exist only from API 23; on older versions
                        // the camera screen is opened directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            PermissionUtil permissionUtil = new PermissionUtil(getActivity());
                            permissionUtil.setPermissions(Manifest.permission.CAMERA)
                                    .checkPermissions(() -> {
                                        // Request code 1; the scan result is recognized in
                                        // onActivityResult by result code 1 rather than by this
                                        // request code.
                                        startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 1);
                                        return Unit.INSTANCE;
                                    });
                        } else {
                            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 1);
                        }
                    }
                }
            });
        }
        // Runs on every onViewCreated, including when the cached rootView is reused, so unread
        // counts are reloaded each time the view is shown again.
        initPage();
    }

    public abstract void initView(View view);


    /**
     * Final, so subclasses cannot skip either unread-count load.
     */
    public final void initPage() {
        loadUnreadMessageCount();
        loadUnreadNotices();
    }

    /**
     * Picks one of three routes: no bound student opens the bind screen; a bound trial student who
     * is not logged in opens the bind screen with the device id as the virtual student id;
     * otherwise the children info page opens and an analytics event is sent.
     */
    public void openChildrenInfo() {
        if (!HfsApp.isBindStudent()) {
            startActivityForResult(new Intent(getContext(), NewBindStudentActivity.class), 1);
        } else if (!HfsCommonPref.isStudentLogged() && HfsCommonPref.isStudentTrialing()) {
            Intent intent = new Intent(getContext(), NewBindStudentActivity.class);
            intent.putExtra("key_virtual_student_id", HfsCommonPref.getCommonDeviceId());
            startActivityForResult(intent, 1);
        } else {
            UmengEvent.onEvent(activity, "kf_wd_hzxx_Bksxm");
            Intent intent = new Intent();
            intent.setClass(activity, ChildrenInfoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Bind flow success: the DAO session is reset before the refresh event is posted, then the
        // children info page opens.
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(activity, ChildrenInfoActivity.class);
            HfsApp.resetDaoSession();
            EventBus.getDefault().post(new RefreshInformEvent());
            startActivity(intent);
            // Returning here keeps a bind result from also being read as a scan result.
            return;
        }
        if (resultCode == 1) {
            String result = data.getStringExtra("CaptureResult");
            if (!TextUtils.isEmpty(result)) {
                // buildUrlIntent can return null when the scanned text cannot be mapped, in which
                // case nothing is opened.
                Intent doctorIntent = new IntentHelpImpl().buildUrlIntent(getActivity(), result);
                if (doctorIntent != null)
                    startActivity(doctorIntent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent event) {
        initPresenter();
    }


}
