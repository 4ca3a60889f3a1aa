package com.allalix.fudaoagora.corev3.softwarecheck.courseware.utils

import android.graphics.Bitmap
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudaoagora.corev3.fudao.ClassAdapter
import com.allalix.fudaoagora.corev3.fudao.FudaoActivity
import com.allalix.fudaoagora.corev3.fudao.UploadUsedResourceHelper
import com.allalix.fudaoagora.corev3.fudao.courseware.utils.CoursewareDrawUtils
import com.allalix.hfs.fudao.datasource.channel.api.entities.UploadResult
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable

/**
 * The software-check lesson's courseware drawing: the classroom's CoursewareDrawUtils, except that no picture is
 * registered with a lesson (each comes back under the id "110", one already on the web is not uploaded again).
 */
class SoftwareCheckCoursewareDrawUtils(fudaoActivity: FudaoActivity,
                                       classAdapter: ClassAdapter,
                                       classSession: ClassSession,
                                       compositeDisposable: CompositeDisposable)
    : CoursewareDrawUtils(fudaoActivity, classAdapter, classSession, compositeDisposable) {

    override val uploadHelper by lazy { UploadUsedResourceHelper(true, "") }

    /**
     * Draws the pictures the resource picker sends (already uploaded).
     */
    fun drawUpstream(upstream: Flowable<Pair<UploadResult, Bitmap>>) = drawLocalImage(upstream)
}
