/*
 * ARouter service contract through which other modules reach homework and practice screens without
 * depending on how they are built. Callers pass a Context to open activities or previews, get
 * fragments back to host themselves, and key homework and practice state by a lesson id string.
 */
package com.allalix.fudao.api.homework

import android.content.Context
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.allalix.fudao.common.weight.preview.PreviewModel
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PractiseInfo
import io.reactivex.disposables.CompositeDisposable

interface HomeworkApi : IProvider {

    fun isHomeworkEnabled(): Boolean

    fun setHomeworkVisible(visible: Boolean)

    fun newHomeworkFragment(@IdRes containerId: Int): Fragment

    fun removeHomework(lessonId: String)

    fun isFragmentAttached(fragment: Fragment): Boolean

    /**
     * 开启学生作业页面
     */
    fun openHomework(context: Context, lessonId: String)

    /**
     * submitCallback defaults to an empty lambda, so callers may omit it. The CompositeDisposable
     * comes from the caller, which keeps control of its lifetime.
     */
    fun createPractise(context: Context, lessonId: String, courseName: String, disposable: CompositeDisposable, submitCallback: (success: Int) -> Unit = {})

    fun savePractiseInfo(lessonId: String, info: PractiseInfo)

    fun openPractiseDetail(id: String, name: String, context: Context)

    fun showPreview(context: Context, previewModel: PreviewModel)

    fun newPreviewFragment(context: Context, previewModel: PreviewModel): BaseFragment

    /**
     * 开启讲义解析页面
     */
    fun newHomeworkAnalyseActivity(context: Context, offset: Int = 0, lessonType: String, lessonId: String, isAnalysis: Boolean = false)

    fun startHomeworkActivity(context: Context, lessonId: String, title: String)
}
