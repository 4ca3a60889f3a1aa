/*
 * Serves lesson queries for a host app: today's lesson status, a has-lesson check, and a launcher
 * for the listen-guide web page. Both queries read from one LessonDataSource taken from the global
 * Kodein container. The has-lesson check is built on FudaoUserApi's login check, so asking it can
 * start a token login before the server is queried.
 */
package com.allalix.fudao.hfs4p

import android.content.Context
import com.allalix.fudao.web.WebViewLauncher
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TodayLessonStatus
import com.allalix.hfs.fudao.datasource.di.globalKodein
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.kodein.di.direct
import org.kodein.di.generic.instance

object FudaoOne2oneApi {
    /**
     * Resolved once, when the object is first used, and shared by both queries.
     */
    private val lessonDataSource: LessonDataSource = globalKodein().direct.instance()

    // Without a login, answer with a failed result instead of asking the server
    private fun checkLesson(): Flowable<HfsResult<Boolean>> =
        checkLogin().i {
            if (it) lessonDataSource.getBooleanStatus() else Flowable.just(
                    HfsResult(
                            errorCode = 10,
                            errorMsg = "",
                            data = false
                    )
            )
        }


    /**
     * Delegates to FudaoUserApi, which answers at once when the cached role is valid and otherwise
     * runs the token login.
     */
    private fun checkLogin(): Flowable<Boolean> {
        return FudaoUserApi.checkLoggedIn()
    }

    fun getLessonStatus(): Flowable<HfsResult<TodayLessonStatus>> =
        lessonDataSource.getLessonStatus().a(AndroidSchedulers.mainThread()).o {
            // Replaces missing data with an empty TodayLessonStatus in place, so subscribers can
            // read data without a null check.
            it.data = it.data ?: TodayLessonStatus()
            it
        }

    fun checkHasLesson(): Flowable<Boolean> =
        checkLesson().a(AndroidSchedulers.mainThread()).o { it.data }

    fun openListenGuide(context: Context) {
        // The page path is resolved against GlobalConfig.baseUrl and shown under a fixed title.
        context.startActivity(WebViewLauncher.createIntent(context, GlobalConfig.baseUrl, "课程旁听", "/newListenGuidePage.html"))
    }
}
