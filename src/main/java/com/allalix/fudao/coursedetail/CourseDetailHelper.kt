/*
 * Loads one study datum through a SmartPlansV2DataSource taken from the Kodein container, showing
 * the activity's progress indicator while the request runs. The result is cached in a shared
 * singleton field and also passed to the callback.
 */
package com.allalix.fudao.coursedetail

import android.content.Context
import com.allalix.base.rxSubscribeBy
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.StudyDatumV2
import com.allalix.hfs.fudao.datasource.di.dataSourceKodein
import com.allalix.hfs.fudao.datasource.repositories.api_v2.SmartPlansV2DataSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

object CourseDetailHelper {
    /**
     * Holds the latest result for any caller, and is reset to null whenever a load fails.
     */
    var datum: StudyDatumV2? = null

    fun getDatum(context: Context, id: String, moduleId: Long, chapterId: Long, scene: String, compositeDisposable: CompositeDisposable, callback: (StudyDatumV2?) -> Unit = {}) {
        val dataSource: SmartPlansV2DataSource = dataSourceKodein().direct.instance()
        (context as BaseActivity).showProgress("正在加载...")
        // onFinally hides the progress on both success and error, and the subscription joins the
        // caller's CompositeDisposable so it ends when that is cleared.
        dataSource.getStudyDatum(id, moduleId, chapterId, scene).rxSubscribeBy(onError = {
            datum = null
            callback(null)
        }, onFinally = {
            (context as BaseActivity).hideProgress()
        }) {
            datum = it.data
            callback(datum)
        }.addTo(compositeDisposable)
    }
}
