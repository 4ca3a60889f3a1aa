/*
 * Shows the device-check introduction screen, which offers two paths that both replace this
 * fragment inside the container whose id arrives in the "pageContainerId" argument. One path opens
 * the check-device list through ARouter. The other opens the free-teachers page, but only while
 * the network is connected. Each click records a tracking event before navigating. A
 * DeviceAutoChecker is created when the view is created, and it runs a microphone check when a
 * result with request code 110 comes back.
 */
package com.allalix.fudao.bussiness.checkdevice

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.aifudaolib.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.bussiness.teachers.FreeTeachersFragment
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudaoagora.business.DeviceAutoChecker
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaobase.mvp.compositeDisposable
import com.allalix.fudaoutil.extensions.replaceWithAnimations
import com.allalix.fudaoutil.util.NetworkUtils

/**
 * 设备检测介绍窗口
 */
@Route(path = "/fd_fudao/checkDeviceFragment")
class CheckDeviceFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; onActivityResult reads it, so a result delivered before the view
     * exists would throw UninitializedPropertyAccessException.
     */
    private lateinit var deviceAutoChecker: DeviceAutoChecker

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 110 is handled, and resultCode and data are ignored, so the microphone
        // check runs whatever the returned result was.
        if (requestCode == 110) {
            deviceAutoChecker.checkMic()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_check_device, container, false)
    }

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireActivity()
        deviceAutoChecker = DeviceAutoChecker(context, compositeDisposable())
        // Throws if the fragment was created without arguments; a missing key yields 0 from
        // getInt.
        val pageContainerId = arguments!!.getInt("pageContainerId")
        requireView().findViewById<LinearLayout>(R.id.recordLl).setOnClickListener {
            EventCollector.instance.trackEvent("kf_sbjc_Bzdjc")
            ARouter.getInstance()
                    .build("/fd_fudao_agora/checkDeviceListFragment")
                    .withBoolean("isShowBack", true)
                    .navigation().apply {
                        // navigation() returns an untyped object, so the cast throws
                        // ClassCastException if the route does not resolve to a Fragment.
                        requireActivity().replaceWithAnimations(this as Fragment, pageContainerId)
                    }
        }
        requireView().findViewById<LinearLayout>(R.id.customerServiceLl).setOnClickListener {
            EventCollector.instance.trackEvent("other_jcsb_Brgjc")
            // When offline the click only records the event and stays on this screen.
            if (NetworkUtils.isConnected(activity)) {
                requireActivity().replaceWithAnimations(FreeTeachersFragment(), pageContainerId)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
