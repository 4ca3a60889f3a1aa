/*
 * Shows the same four-button device check list as a fragment, inflating the activity's layout and
 * reachable through its own ARouter route. onCreateView only inflates the layout. onViewCreated
 * then reads the isShowBack argument to decide whether the title bar's left icon stays. It also
 * wires each button to log an event and open autoCheckDeviceActivity with deviceCheckType 1 to 4.
 * The logged event keys differ from the ones the activity uses.
 */
package com.allalix.fudaoagora.business.devicechecklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.aifudaolib.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.YxBaseFragment
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.utils.extensions.setOnClick
import kotlinx.android.synthetic.main.activity_device_check_list.*

/**
 * 设备检测列表
 */
@Route(path = "/fd_fudao_agora/checkDeviceListFragment")
class DeviceCheckListFragment : YxBaseFragment() {

    // Defaults to false, so the back icon is hidden unless the caller explicitly passes isShowBack
    // as true.
    private var showBackIcon = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_device_check_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires an arguments Bundle, since the !! throws without one; a Bundle lacking the key
        // yields false.
        showBackIcon = arguments!!.getBoolean("isShowBack", false)
        if (!showBackIcon) {
            yxTitlebar.leftIconView.visibility = View.GONE
        }

        // Listeners are set here rather than in onCreateView because the synthetic view lookups
        // need the fragment's view to exist already.
        netCheckBtn.setOnClick {
            BossLogCollector.log("sbjc_wljc_qic_click")
            ARouter.getInstance().build("/fd_fudao_agora/autoCheckDeviceActivity")
                    .withInt("deviceCheckType", 1).navigation()
        }

        speakerCheckBtn.setOnClick {
            BossLogCollector.log("zycp_ysqjc_zcp_click")
            ARouter.getInstance().build("/fd_fudao_agora/autoCheckDeviceActivity")
                    .withInt("deviceCheckType", 2).navigation()
        }

        micCheckBtn.setOnClick {
            BossLogCollector.log("zycp_mkfjc_zcp_click")
            ARouter.getInstance().build("/fd_fudao_agora/autoCheckDeviceActivity")
                    .withInt("deviceCheckType", 3).navigation()
        }

        cameraCheckBtn.setOnClick {
            BossLogCollector.log("zycp_sxtjc_zcp_click")
            ARouter.getInstance().build("/fd_fudao_agora/autoCheckDeviceActivity")
                    .withInt("deviceCheckType", 4).navigation()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
