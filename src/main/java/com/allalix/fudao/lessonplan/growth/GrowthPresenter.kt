/*
 * Connects GrowthContract.View to the user and study-plan data sources: each public method starts
 * one request and passes its result to a matching view method through uiSubscribeBy. The filter
 * and plan-list loads send both onError and onFail to showEmptyOrErrorView and call
 * dismissProgress in onFinally. The credit and follow-info loads give only a success handler.
 * showGetPackageDialog reaches showContactDialog on every outcome handled here, using fixed
 * contact values when the request fails or the follow info is unusable. The contact dialog casts
 * the view to BaseFragment, both to host the dialog and to start the dial activity.
 */
package com.allalix.fudao.lessonplan.growth

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.isIntentAvailable
import com.allalix.fudaoview.weight.span.buildSpan
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.StudyPlanDataSource
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource
import com.allalix.yxdnaui.dialog2a
import org.kodein.di.direct
import org.kodein.di.generic.instance

class GrowthPresenter(
        override val view: GrowthContract.View,
        private val userDataSource: UserDataSource = kodeinConfig.direct.instance(),
        private val studyPlanDataSource: StudyPlanDataSource = kodeinConfig.direct.instance()) : GrowthContract.Presenter {
    override fun getStudyPlanFilter() {
        studyPlanDataSource.getPlanCategoryMap()
                .uiSubscribeBy(onError = {
                    view.showEmptyOrErrorView()
                }, onFinally = {
                    view.dismissProgress()
                }, onFail = {
                    view.showEmptyOrErrorView()
                }) {
                    view.showStudyPlanFilter(it)
                }
    }

    override fun getCreditInfo() {
        userDataSource.getExtendStat()
                .uiSubscribeBy {
                    view.showCreditInfo(it)
                }
    }

    /**
     * Progress is shown before the request so that dismissProgress in onFinally has something to
     * close, whether the request succeeds or fails.
     */
    override fun showGetPackageDialog() {
        view.showProgress()
        userDataSource.getFollowInfo()
                .uiSubscribeBy(onFail = {
                    showContactDialog("客服", "000-0000-000")
                }, onError = {
                    showContactDialog("客服", "000-0000-000")
                }, onFinally = {
                    view.dismissProgress()
                }) {
                    // A type of -1 takes the fixed contact, whatever name and phone came back.
                    if (it.type == -1) {
                        showContactDialog("客服", "000-0000-000")
                    } else {
                        // An empty name leaves a gap in the message, and an empty phone would
                        // build the bare URI "tel:", so both cases use the fixed contact.
                        if (it.name == "" || it.phone == "") {
                            showContactDialog("客服", "000-0000-000")
                        } else {
                            showContactDialog(it.name, it.phone)
                        }
                    }
                }
    }

    override fun getStudyPlanList(grade: String?, subject: String?, version: String?) {
        studyPlanDataSource.getStudyPlans(grade, subject, version)
                .uiSubscribeBy(onError = {
                    view.showEmptyOrErrorView()
                }, onFinally = {
                    view.dismissProgress()
                }, onFail = {
                    view.showEmptyOrErrorView()
                }) {
                    view.showStudyPlanList(it)
                }
    }

    override fun getFollowInfo() {
        userDataSource.getFollowInfo()
                .uiSubscribeBy {
                    view.showFollowInfo(it)
                }
    }

    /**
     * The message is plain text, then the name in #FF4D2B, then plain text, then the number in the
     * same color.
     */
    private fun showContactDialog(name: String, number: String) {
        val spannable = buildSpan {
            addText("立即联系")
            foregroundColor(Color.parseColor("#FF4D2B")) {
                addText(name)
            }
            addText("老师，购买课时包")
            foregroundColor(Color.parseColor("#FF4D2B")) {
                addText(number)
            }
        }
        dialog2a(view as BaseFragment) {
            // setContent gets the uncolored string, and contentTv is then given the spannable
            // itself so the colored spans show there.
            setContent(spannable.toString())
            findViewById<TextView>(R.id.contentTv).text = spannable
            findViewById<TextView>(R.id.contentTv).gravity = Gravity.CENTER
            setPositiveButton("拨打", autoDismiss = true) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // When isIntentAvailable returns false, a short toast is shown instead of starting
                // the activity.
                if (context.isIntentAvailable(intent)) {
                    (view as BaseFragment).startActivity(intent)
                } else {
                    Toast.makeText(context, "设备不支持拨号", Toast.LENGTH_SHORT).show()
                }
            }
            // The negative button's click is handled by CancelContactDialog.
            setNegativeButton(onClick = CancelContactDialog)
        }.show()
    }
}
