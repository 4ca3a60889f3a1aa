/*
 * Runs one automatic device check, picked by the int extra "deviceCheckType", through a
 * DeviceAutoChecker, and closes itself when the checker reports that it has finished. When the
 * user returns from the settings screen that CheckDeviceDialogManager opens with its REQUEST_CODE,
 * the same check runs again from the start.
 */
package com.allalix.fudaoagora.business

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.aifudaolib.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.fudaobase.mvp.BaseActivity

@Route(path = "/fd_fudao_agora/autoCheckDeviceActivity")
class AutoCheckDeviceActivity : BaseActivity() {

    private lateinit var deviceAutoChecker: DeviceAutoChecker

    /**
     * The default 1 matches no case below, so a missing extra runs the network check.
     */
    private var checkType: Int = 1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes are ignored, and resultCode and data are never read, so the check
        // reruns whatever the user did in settings.
        if (requestCode == CheckDeviceDialogManager.REQUEST_CODE) {
            // 2: speaker, 3: microphone, 4: camera, anything else: network
            when (checkType) {
                2 -> {
                    deviceAutoChecker.checkSpeaker()
                }
                3 -> {
                    deviceAutoChecker.checkMic()
                }
                4 -> {
                    deviceAutoChecker.checkCamera()
                }
                else -> {
                    deviceAutoChecker.checkNetwork()
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_check_device)
        checkType = intent.getIntExtra("deviceCheckType", 1)
        deviceAutoChecker = DeviceAutoChecker(this, disposables)
        // The checker calls this when its check is done, which ends the activity.
        deviceAutoChecker.setOnFinishedListener {
            finish()
        }
        // This uses the same mapping as onActivityResult, so change both together.
        when (checkType) {
            2 -> {
                deviceAutoChecker.checkSpeaker()
            }
            3 -> {
                deviceAutoChecker.checkMic()
            }
            4 -> {
                deviceAutoChecker.checkCamera()
            }
            else -> {
                deviceAutoChecker.checkNetwork()
            }
        }
    }
}
