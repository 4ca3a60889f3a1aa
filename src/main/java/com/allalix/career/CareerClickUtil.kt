/*
 * Gates career features behind a chain of account checks, and sends users to VIP, recharge or
 * dialog screens when a check fails. Each check that fails opens its own screen, dialog or toast
 * and returns false, so callers only need the Boolean. The client type from HfsApp decides which
 * checks run and which pages open.
 */
package com.allalix.career

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.career.batchline.BatchAddressActivity
import com.allalix.career.vip.activity.CareerVipActivity
import com.allalix.career.vip.activity.VipActivationActivity
import com.allalix.hfs.AbstractIntentHelp
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs.utils.ShieldUtil
import com.allalix.hfs.utils.UmengEvent
import com.allalix.utils.ToastUtils
import com.allalix.yxdnaui.showConfirmDialog
import com.allalix.yxdnaui.showSimpleDialog

class CareerClickUtil {
    companion object {
        /**
         * Request code for the bind-phone screen, and the default request code for
         * openRechargePage.
         */
        const val REQUEST_CODE = 100

        /**
         * Shows the web-version dialog only when condition is false and returns condition
         * unchanged, so it can sit inside an && chain; a null dialog skips applyTop.
         */
        @JvmStatic
        fun dismissDialogUnless(activity: Activity, condition: Boolean): Boolean {
           if (!condition) {
               CareerDialog.createWebVersionDialog(activity)?.applyTop()
           }
            return condition
        }

        /**
         * Blocks only when updateMode is set and no user role is stored, and then opens the batch
         * address screen with an empty list.
         */
        @JvmStatic
        fun checkBatchAddress(activity: Activity, updateMode: Boolean): Boolean {
            if (TextUtils.isEmpty(HfsCommonPref.getUserRole()) && updateMode) {
                BatchAddressActivity.start(activity, ArrayList(), true)
                return false
            }
            return true
        }

        /**
         * Career VIP roles above 2 pass: role 3 returns true, while role 2 opens the VIP page and
         * returns false.
         */
        @JvmStatic
        fun checkVipLevel(activity: Activity): Boolean {
            return if (UserInfoSPCache.getCareerVipRole() > 2) {
                true
            } else {
                openVipPage(activity)
                false
            }
        }

        /**
         * A non-null f replaces the VIP page, so a non-member gets f(false) and nothing is opened;
         * f is never called for members.
         */
        @JvmStatic
        fun checkStudentVip(activity: Activity, f: ((Boolean) -> Unit)? = null): Boolean {
            return if (!isVip()) {
                if(f == null) openVipPage(activity) else f.invoke(false)
                false
            } else {
                true
            }
        }

        /**
         * Checks run in a fixed order and stop at the first false, so a later screen never opens
         * over an earlier one. Example: with vipCheck and checkStudentMember true, block set, and
         * a non-member who passes the earlier checks, the call gives block(false) and returns
         * false; with checkStudentMember false the role check runs instead and block is ignored.
         */
        @JvmStatic
        fun checkCareerAccess(
            activity: Activity,
            updateMode: Boolean = true,
            vipCheck: Boolean = true,
            checkStudentMember: Boolean = false,
            checkEnv: Boolean = false,
            validateHomeRegion: Boolean = true,
            block: ((Boolean) -> Unit)? = null): Boolean
        {
            if (HfsApp.getInstance().isParentClient) {
                UmengEvent.onEvent(activity, "hfs_parent_sxb_func_click")
            }

            // checkEnv skips the phone, parent binding and batch address checks
            return (checkEnv
                || (checkBindPhone(activity)
                && checkParentStudentBound(activity)
                && checkBatchAddress(activity, updateMode)))
                && dismissDialogUnless(activity, validateHomeRegion)
                && (!vipCheck || if(checkStudentMember) checkStudentVip(activity, block) else checkVipLevel(activity))
        }

        /**
         * Parent clients open the VIP page for a result with request code 0; other clients get the
         * activation page.
         */
        @JvmStatic
        fun openVipPage(activity: Activity?) {
            if (activity == null) return
            if (HfsApp.getInstance().isParentClient) {
                val intent = Intent()
                intent.setClass(activity, CareerVipActivity::class.java)
                activity.startActivityForResult(intent, 0)
            } else {
                VipActivationActivity.start(activity)
            }
        }

        /**
         * Only student clients need a stored phone; other clients always pass.
         */
        @JvmStatic
        fun checkBindPhone(activity: Activity): Boolean {
            return when {
                HfsApp.getInstance().isStudentClient -> {
                    if (TextUtils.isEmpty(HfsCommonPref.getUserPhone())) {
                        val postcard = ARouter.getInstance().build("/user/activity/BindPhoneActivity")
                        // completion resolves the route path into its destination class, which the
                        // explicit Intent needs so that the result comes back to this activity.
                        LogisticsCenter.completion(postcard)
                        val intent = Intent(activity, postcard.destination)
                        activity.startActivityForResult(intent, REQUEST_CODE)
                        false
                    } else {
                        true
                    }
                }
                else->{
                    true
                }
            }

        }

        /**
         * Parent clients pass only when common is enabled, a student is logged in and the account
         * type is not -1; other clients always pass.
         */
        @JvmStatic
        fun checkParentStudentBound(context: Context) : Boolean
        {
            return when {
                HfsApp.getInstance().isParentClient -> {
                    if (!HfsCommonPref.isCommonEnabled() || !HfsCommonPref.isStudentLogged()) {
                        val intent = AbstractIntentHelp.createBindStudentIntent(context)
                        intent.putExtra("is_special", false)
                        context.startActivity(intent)
                        false
                    } else if(StudentInfoSPCache.getAccountType() == -1){
                        if (HfsApp.getInstance().isParentClient) {
                            UmengEvent.onEvent(context, "hfs_parent_sxb_click_wzdxs")
                        }
                        ToastUtils.showShortText(context, "当前孩子未注册学生账号，请先下载好分数学生版注册账号")
                        false
                    }
                    else{
                        true
                    }
                }
                else-> true
            }
        }

        /**
         * Does nothing for a null activity or an existing VIP; otherwise, when parent payment is
         * hidden, it falls back to the VIP page.
         */
        @JvmStatic
        fun openRecharge(activity: Activity?) {
            if (activity != null && !isVip()) {
                if (ShieldUtil.isParentPayHiddenForClient()) {
                    openVipPage(activity)
                } else {
                    ARouter.getInstance().build("/user/activity/RechargeActivity").navigation()
                }
            }
        }

        /**
         * JvmOverloads lets Java callers leave off trailing parameters. Only parent clients can
         * reach recharge; other clients get a dialog that points to the parent client.
         */
        @JvmStatic
        @JvmOverloads
        fun openRechargePage(activity: Activity?,
                             emorationClient: Boolean = false,
                             isPurchase: Boolean = false,
                             requestCode: Int = REQUEST_CODE,
                             eventId: String? = null
        ) {
            if (activity == null) return
            if (HfsApp.getInstance().isParentClient) {
                if (ShieldUtil.isParentPayHiddenForClient()) {
                    // With payment hidden, emorationClient chooses the VIP page; otherwise a
                    // policy dialog is shown.
                    if (emorationClient) {
                        openVipPage(activity)
                    } else {
                        showConfirmDialog(activity, CareerDialog.policyDialog).applyTop()
                    }
                } else {
                    // A null or empty eventId is sent as an empty string, and the result returns
                    // to activity under requestCode.
                    ARouter.getInstance().build("/user/activity/RechargeActivity")
                            .withString("extra_event_id", if (eventId.isNullOrEmpty()) "" else eventId)
                            .navigation(activity, requestCode)
                }
            } else {
                showSimpleDialog(activity, CareerDialog.parentViewDialog).applyTop()
            }
        }

        /**
         * Either a stored student membership or a career VIP role above 2 counts as VIP.
         */
        fun isVip(): Boolean
            = StudentInfoSPCache.isMember() || UserInfoSPCache.getCareerVipRole() > 2
    }
}
