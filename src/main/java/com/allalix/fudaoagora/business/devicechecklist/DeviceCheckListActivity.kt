/*
 * Presents a list of four device checks and is registered as an ARouter route. Each button's click
 * handler first logs its own event key through BossLogCollector. It then navigates to the
 * autoCheckDeviceActivity route with an int extra deviceCheckType: netCheckBtn sends 1,
 * speakerCheckBtn 2, micCheckBtn 3 and cameraCheckBtn 4.
 */
package com.allalix.fudaoagora.business.devicechecklist

import android.os.Bundle
import com.aifudaolib.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.utils.extensions.setOnClick
import kotlinx.android.synthetic.main.activity_device_check_list.*

/**
 * 设备检测列表
 */
@Route(path = "/fd_fudao_agora/checkDeviceListActivity")
class DeviceCheckListActivity : YxBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before the synthetic button properties below are touched,
        // because they resolve by looking up views in this inflated content.
        setContentView(R.layout.activity_device_check_list)

        // All four buttons open the same target route, and only the deviceCheckType value differs
        // between them.
        netCheckBtn.setOnClick {
            BossLogCollector.log("sbjc_wljc_qjc_click")
            ARouter.getInstance().build("/fd_fudao_agora/autoCheckDeviceActivity")
                    .withInt("deviceCheckType", 1).navigation()
        }

        speakerCheckBtn.setOnClick {
            BossLogCollector.log("sbjc_ysqjc_qjc_click")
            ARouter.getInstance().build("/fd_fudao_agora/autoCheckDeviceActivity")
                    .withInt("deviceCheckType", 2).navigation()
        }

        micCheckBtn.setOnClick {
            BossLogCollector.log("sbjc_mkfjc_qjc_click")
            ARouter.getInstance().build("/fd_fudao_agora/autoCheckDeviceActivity")
                    .withInt("deviceCheckType", 3).navigation()
        }

        cameraCheckBtn.setOnClick {
            BossLogCollector.log("sbjc_sxtjc_qjc_click")
            ARouter.getInstance().build("/fd_fudao_agora/autoCheckDeviceActivity")
                    .withInt("deviceCheckType", 4).navigation()
        }
    }
}
