/*
 * Turns an AdData entry into a navigation action. goToTargeIntent skips entries flagged isNew and
 * passes the others' mode, target and data to dispatchByMode. The mode picks a web page, an in-app
 * route or a WeChat action. For in-app routes, the target string is parsed as a page code, which
 * navigateToPage maps to an ARouter path. Modes and page codes not listed fall through silently,
 * so nothing is started for them.
 */
package com.allalix.fudao.bussiness.ad.intent

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.WxUtils
import com.allalix.fudao.web.WebViewLauncher
import com.allalix.yxrequest.config.entity.AdData
import timber.log.Timber

class IntentHelpImpl : IntentHelp {
    override fun goToTargeIntent(context: Context, adData: AdData, title: String) {
        //如果没有新特性，就执行这个操作
        if (adData.isNew) {
            return
        }
        dispatchByMode(context, adData.mode, adData.target, adData.data, title)
    }

    /**
     * Any mode outside 1, 2, 3, 4 and 11 matches no branch and does nothing.
     */
    private fun dispatchByMode(context: Context, mode: Int, target: String, data: AdData.Data?, title: String = "") {
        when (mode) {
            //H5 页面
            1 -> {
                context.startActivity(WebViewLauncher.createIntent(context, target, title))
            }
            //原生页面
            2 -> {
                var targetInt = 0  //目标 Int 类型， 为了跳转页面
                try {
                    // A target that is not a whole number, such as "abc", leaves targetInt at 0,
                    // which navigateToPage ignores.
                    targetInt = Integer.parseInt(target)
                } catch (e: NumberFormatException) {
                    Timber.d(e)
                }

                navigateToPage(context, targetInt)
            }
            //微信
            3 -> {
                WxUtils.copyAndOpenWeChat(context, target)
            }
            //微信（带链接）
            4 -> {
                // Without data there is no url to pass, so mode 4 does nothing.
                if (data != null) {
                    WxUtils.launchMiniProgram(context, target, data.url)
                }
            }
            11 -> {
                WxUtils.openWeChat(context)
                WxUtils.requestSubscribe(context, 100)
            }
        }
    }

    /**
     * Codes 2004, 2005 and 2007 all open the main activity and differ only in which boolean extra
     * is set to true.
     */
    private fun navigateToPage(context: Context, target: Int = 0) {
        when (target) {
            //首页 我的作业
            2001 -> ARouter.getInstance().build("/fd_homework/homeworkListActivity").navigation()
            //首页 我的评价
            2002 -> ARouter.getInstance().build("/fd_homework/evaluationActivity").navigation()
            //首页 我的回放
            2003 -> ARouter.getInstance().build("/fd_replay/playbackAndDownloadActivity").navigation()
            //我的-个人中心
            2004 -> ARouter.getInstance().build("/fd_main/mainActivity").withBoolean("mine", true).navigation(context)
            //我的-我的成长
            2005 -> ARouter.getInstance().build("/fd_main/mainActivity").withBoolean("growth", true).navigation(context)
            //首页 课表页
            2006 -> ARouter.getInstance().build("/fd_lesson/curriculumActivity").navigation()
            //复习-我的暨错题
            2007 -> ARouter.getInstance().build("/fd_main/mainActivity").withBoolean("review", true).navigation(context)
        }
    }
}
