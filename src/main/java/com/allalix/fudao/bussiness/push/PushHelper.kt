/*
 * Turns a push notification's extra JSON into in-app navigation. A non-empty "url" goes straight
 * to a web view. Otherwise the payload needs a "target" key, a "data" object and a logged-in user,
 * and the integer "data.page" then picks one of the caller's callbacks. The private find helpers
 * read optional keys and pass any present value to a block. The callbacks default to no-ops, so a
 * caller only supplies the pages it handles.
 */
package com.allalix.fudao.bussiness.push

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.fudao.FudaoApi
import com.allalix.fudao.api.setting.VersionCheckApi
import org.json.JSONObject
import timber.log.Timber

object PushHelper {
    /**
     * Codes matched against "data.page"; a page value outside this set falls through the when and
     * does nothing.
     */
    private const val CODE_FUDAO_LIANXIAN = 10000
    private const val CODE_ONE2ONE_PAGE = 10001
    private const val CODE_DO_HOMEWORK = 10002
    private const val CODE_FUDAO_CHAT = 10003
    private const val CODE_VERSION_CHECK = 10004
    private const val CODE_FUDAO_CURRICULUM = 10005
    private const val CODE_TUITION_RECORD = 10006
    private const val CODE_PERIOD_RECORD = 10007
    private const val CODE_STAGE_TEST = 10008
    private const val CODE_PREPARE_LESSON = 10009
    private const val CODE_MISTAKE_LIST = 10010
    private const val CODE_MISTAKE_REPORT = 10011
    private const val CODE_ORDER_DETAIL = 10012

    /**
     * Opens the launcher route through ARouter; handleNotification itself never calls this.
     */
    fun navigateToLauncher() {
        ARouter.getInstance().build("/fd_launcher/launcherActivity")
                .navigation()
    }

    /** Returns the value for [key] (after passing it to [block]), or null if the key is absent. */
    private fun JSONObject.findLong(key: String, block: (Long) -> Unit = {}): Long? {
        return if (has(key)) {
            // optLong coerces the value, so a key that is present but not numeric yields 0 rather
            // than null.
            val value = optLong(key)
            block(value)
            value
        } else {
            null
        }
    }

    /** Returns the value for [key] (after passing it to [block]), or an empty string if the key is absent. */
    private fun JSONObject.findString(key: String, block: (String) -> Unit = {}): String {
        return if (has(key)) {
            // Because an absent key gives "", callers of findString cannot tell a missing field
            // from an empty one.
            val value = optString(key)
            block(value)
            value
        } else {
            ""
        }
    }

    /** Returns the value for [key] (after passing it to [block]), or null if the key is absent. */
    private fun JSONObject.findInt(key: String, block: (Int) -> Unit = {}): Int? {
        return if (has(key)) {
            // Like findLong, a present but non-numeric value gives 0, which matches no page code.
            val value = optInt(key)
            block(value)
            value
        } else {
            null
        }
    }

    fun handleNotification(context: Context,
                           extra: JSONObject,
                           goOne2OnePage: () -> Unit = {},
                           goDoHomeworkPage: (String, String) -> Unit = { _, _ -> },
                           goFudaoChat: (String) -> Unit = {},
                           goFudaoLianXian: (String) -> Unit = {},
                           goFudaoCurriculum: (Long) -> Unit = {},
                           goFudaoTuitionRecord: () -> Unit = {},
                           goFudaoPeriodRecord: () -> Unit = {},
                           goStageTest: (String) -> Unit = {},
                           goPrepareLesson: () -> Unit = {},
                           goWebViewUrl: (String) -> Unit = {},
                           goMistakeList: () -> Unit = {},
                           goMistakeReport: () -> Unit = {},
                           goOrderDetail: (String) -> Unit = {}) {
        Timber.d("extra = $extra")
        // The url is checked before the target and login checks, so a link notification opens even
        // when the user is logged out.
        val url = extra.findString("url")
        if (url.isNotEmpty()) {
            goWebViewUrl(url)
            return
        }
        // Only the presence of "target" matters here; its value is discarded.
        extra.findInt("target") ?: return
        val dataJSONObject = extra.optJSONObject("data") ?: return
        // If FudaoApi cannot be resolved, the null result fails the != true test and the
        // notification is dropped, just as when logged out.
        if (ARouter.getInstance().navigation(FudaoApi::class.java)?.isLogin() != true) return
        // The when runs only if "page" exists. For example, {"page":10003,"username":"a"} calls
        // goFudaoChat("a").
        dataJSONObject.findInt("page") { page ->
            when (page) {
                CODE_FUDAO_LIANXIAN -> {
                    goFudaoLianXian(dataJSONObject.findString("fudaoReqId"))
                }
                CODE_ONE2ONE_PAGE -> goOne2OnePage()
                CODE_DO_HOMEWORK -> {
                    goDoHomeworkPage(dataJSONObject.findString("homeworkId"), dataJSONObject.findString("homeworkTitle"))
                }
                CODE_FUDAO_CHAT -> goFudaoChat(dataJSONObject.findString("username"))
                CODE_VERSION_CHECK -> {
                    // Skipped without error if no VersionCheckApi service is resolved.
                    ARouter.getInstance().navigation(VersionCheckApi::class.java)?.openDownloadPage(context, dataJSONObject.findString("apkUrl"), dataJSONObject.findString("description"))
                }
                // A missing lessonTime falls back to the current time in milliseconds.
                CODE_FUDAO_CURRICULUM -> goFudaoCurriculum(dataJSONObject.findLong("lessonTime")
                        ?: System.currentTimeMillis())
                CODE_TUITION_RECORD -> goFudaoTuitionRecord()
                CODE_PERIOD_RECORD -> goFudaoPeriodRecord()
                CODE_STAGE_TEST -> goStageTest(dataJSONObject.findString("stageEvaluationId"))
                CODE_PREPARE_LESSON -> goPrepareLesson()
                CODE_MISTAKE_LIST -> goMistakeList()
                CODE_MISTAKE_REPORT -> goMistakeReport()
                CODE_ORDER_DETAIL -> goOrderDetail(dataJSONObject.findString("orderId"))
            }
        }
    }
}
