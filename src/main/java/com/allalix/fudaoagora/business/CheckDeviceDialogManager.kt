/*
 * Shows one reusable, non-cancelable dialog telling the user that a microphone or camera
 * permission is missing. OK opens this app's system details page with startActivityForResult and
 * REQUEST_CODE, so the result reaches the checker's activity, where AutoCheckDeviceActivity reruns
 * its check. Cancel closes the dialog and forwards to dismissListener. The dialog and its view are
 * built on the first call and kept, and each call only swaps the icon and text before showing it.
 */
package com.allalix.fudaoagora.business

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.button.YxButton
import com.allalix.fudaoutil.extensions.resource.getDrawableCompat
import com.allalix.fudaoutil.extensions.view.src
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.customDialog

class CheckDeviceDialogManager(val checker: DeviceAutoChecker) {

    companion object {
        const val REQUEST_CODE = 110

    }

    private val activity = checker.activity

    private var dialog: NewDialog? = null

    private var contentView: View? = null

    /**
     * Only the cancel button calls this; it is not called when OK dismisses the dialog.
     */
    var dismissListener: DialogInterface.OnDismissListener? = null

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)

        val uri = Uri.parse("package:" + activity.packageName)
        intent.data = uri
        checker.activity.startActivityForResult(intent, REQUEST_CODE)
    }

    fun showPermissionDialog(type: Int) {
        // The dialog is built on first use only, and the type-specific content is set below on
        // every call, so the type passed first leaves no trace.
        if (dialog == null) {
            dialog = customDialog(activity) {
                contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_permission_audio_agora, null)
                setContentView(contentView)
                setCancelable(false)
                contentView!!.findViewById<YxButton>(R.id.okBtn).setOnClickListener {
                    openAppSettings()
                    dialog?.dismiss()
                }
                contentView!!.findViewById<YxButton>(R.id.cancelBtn).setOnClickListener {
                    dialog?.dismiss()
                    dismissListener?.onDismiss(dialog)
                }
            }
        }
        // 3: microphone permission, otherwise camera permission
        if (type == 3) {
            contentView?.findViewById<ImageView>(R.id.micIv)?.run {
                src = activity.getDrawableCompat(R.drawable.mine_img_mic)
            }
            contentView?.findViewById<TextView>(R.id.descTv)?.run {
                text = activity.getString(R.string.dialog_permission_audio_agora_mic)
            }
        } else {
            contentView?.findViewById<ImageView>(R.id.micIv)?.run {
                src = activity.getDrawableCompat(R.drawable.home_icon_camera_red)
            }
            contentView?.findViewById<TextView>(R.id.descTv)?.run {
                text = activity.getString(R.string.dialog_permission_audio_agora_camera)
            }
        }
        dialog?.show()
    }
}
