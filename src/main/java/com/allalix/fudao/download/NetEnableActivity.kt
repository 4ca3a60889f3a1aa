/*
 * Asks the user whether to keep downloading over a non-Wi-Fi connection, showing a dialog on top
 * of an otherwise bare activity. Callers go through start, which stores the two callbacks in
 * shared companion fields before launching. onCreate then wires the dialog buttons to whichever
 * callbacks were stored last, and dismissing the dialog finishes the activity.
 */
package com.allalix.fudao.download

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.view.WindowManager
import com.allalix.fudao.lesson.R
import com.allalix.yxdnaui.afdDialog

class NetEnableActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The translucent status flag is set before super.onCreate, and only on KitKat or newer,
        // where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {                         //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_net_enable)
        afdDialog(this) {
            setDialogTitle("下载提示")
            setContent("当前为非WI-FI网络会消耗移动流量，是否继续下载？")
            setPositiveButton("继续下载") {
                continueCallback?.invoke()
            }
            setNegativeButton("取消") {
                cancelCallback?.invoke()
            }
            // Closing the dialog also ends the activity, so it never stays open without the
            // prompt.
            setOnDismissListener {
                finish()
            }
        }.show()

    }

    companion object {
        var continueCallback: (() -> Unit)? = null
        var cancelCallback: (() -> Unit)? = null

        fun start(context: Context, continueCallback: (() -> Unit)? = null,
                  cancelCallback: (() -> Unit)? = null) {
            val intent = Intent(context, NetEnableActivity::class.java)
            NetEnableActivity.continueCallback = continueCallback
            NetEnableActivity.cancelCallback = cancelCallback
            context.startActivity(intent)
        }
    }

}
