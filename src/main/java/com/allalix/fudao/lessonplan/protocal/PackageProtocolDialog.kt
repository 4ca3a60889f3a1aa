/*
 * Shows a full-screen agreement dialog that cannot be cancelled and sits in front of a purchase
 * step. Tapping the agree view saves a true flag under SHOW_PROTOCOL_KEY in YxSP, dismisses the
 * dialog, then runs the caller's action. The coloured agreement title in the text opens the
 * purchase agreement page in a web view at GlobalConfig.baseUrl.
 */
package com.allalix.fudao.lessonplan.protocal

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.allalix.fudao.lesson.R
import com.allalix.fudao.web.WebViewLauncher
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoutil.extensions.isPortrait
import androidx.core.content.ContextCompat
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.MaxHeightScrollView
import com.allalix.fudaoview.weight.span.buildSpan
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxsp.YxSP
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

class PackageProtocolDialog(context: Context, private val action: () -> Unit) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        val view = LayoutInflater.from(context).inflate(
                R.layout.dialog_package_protocol, null)
        // In landscape the scroll view is capped at four fifths of the screen height minus 180dp,
        // so the content fits. For example, a 1080px screen at 2x density gives 864 - 360 = 504px.
        if (!context.isPortrait()) {
            view.findViewById<MaxHeightScrollView>(R.id.scrollView).setMaxHeight(context.screenHeight() * 4 / 5 - view.context.dip(180))
        }
        view.findViewById<View>(R.id.agree).setOnClick {
            // The flag is saved before dismiss and action run, so it is already set when the
            // action starts.
            kodeinConfig().direct.instance<YxSP>().putBoolean(SHOW_PROTOCOL_KEY, true)
            dismiss()
            action()
        }
        (view.findViewById<View>(R.id.goProtocolTv) as TextView).apply {
            text = buildSpan {
                addText("购买即表示同意")
                foregroundColor(ContextCompat.getColor(context, R.color.r25)) {
                    addText("《示例学堂课程购买协议》")
                }
            }

            setOnClick {
                context.startActivity(WebViewLauncher.createIntent(context, GlobalConfig.baseUrl,
                        "示例学堂课程购买协议", "/purchaseAgreement.html"))
            }
        }

        setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // Back presses and outside taps are both ignored, so the dialog stays open until something
        // calls dismiss, as the agree handler does.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    companion object {
        const val SHOW_PROTOCOL_KEY: String = "KEY_SHOW_THE_LESSON_PROTOCOL_DIALOG"
    }

}
