/*
 * Fetches a set of lessons by id, merges in each lesson's local download history and homework
 * count, and shows them as a list in a bottom dialog. show() resolves its data sources from
 * kodeinConfig, shows progress on a YxBaseActivity, and starts the lesson request. Only a
 * successful result fills the adapter and opens the dialog. While the dialog is open, list taps
 * are dispatched by lesson state to LessonPresenter, and RxBus download and delete events update
 * the list. Cancelling the dialog disposes the shared subscriptions and unbinds the presenter.
 */
package com.allalix.fudao.lessonplan.detail.dialog

import android.app.Activity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.download.DownloadEvent
import com.allalix.fudao.download.DownloadManager
import com.allalix.fudao.download.FileUtils
import com.allalix.fudao.download.NetEnableActivity
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.fudaoTab.lessons4parent.ParentHistoryLessonsAdapter
import com.allalix.fudao.lesson.fudaoTab.mylessons.StudentHistoryLessonsAdapter
import com.allalix.fudao.offlinelesson.DeleteEvent
import com.allalix.fudaoutil.extensions.getScreenHeight
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.fudaoview.weight.BottomDialog
import com.allalix.fudaoview.weight.MaxHeightRecyclerView
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonDownloadStatusDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.LessonsParam
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.HomeworkDataSource
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Singleton, so the disposable container is shared across calls and holds the subscriptions of the
 * latest show() call.
 */
object LessonDialog {

    /**
     * Replaced on every show() call. It collects the lesson request and the two RxBus
     * subscriptions, and is disposed when the dialog is cancelled.
     */
    private lateinit var composiable: CompositeDisposable

    fun show(
        activity: Activity,
        lessonIds: List<String>
    ) {
        // The application context is used for toasts, network checks and resources, so none of
        // them hold the activity.
        val context = activity.applicationContext
        composiable = CompositeDisposable()
        val lessonDataSource: LessonDataSource = kodeinConfig.direct.instance()
        val playbackDataSource: PlaybackDataSource = kodeinConfig.direct.instance()
        val homeworkDataSource: HomeworkDataSource = kodeinConfig.direct.instance()
        val appInfo: AppInfo = kodeinConfig.direct.instance()

        // Stays null until a successful load runs showDialog, so the dismiss calls in the click
        // handlers do nothing before then.
        var dialog: BottomDialog? = null

        (activity as? YxBaseActivity)?.apply { showProgress() }

        // Unbound in the dialog's onCancel, so it lives as long as the dialog.
        val presenter = LessonPresenter(activity)

        // With no connection this only shows a toast. On Wi-Fi it plays at once. On any other
        // connection, playback runs as the callback passed to NetEnableActivity.show.
        fun playLesson(lesson: StudentHistoryLessonNew) {
            if (NetworkUtils.isConnected(context)) {
                if (NetworkUtils.isWifiConnected(context)) {
                    presenter.playLesson(lesson)
                } else {
                    NetEnableActivity.show(activity, {
                        presenter.playLesson(lesson)
                    })
                }
            } else {
                Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show()
            }
        }

        // On the parent phone device type the parent adapter is used without click handling. Every
        // other device gets the student adapter, whose item click dismisses the dialog.
        val adapter: BaseQuickAdapter<*, *> =
            if (appInfo.deviceType == DeviceType.ANDROID_HFS_P_PHONE) {
                ParentHistoryLessonsAdapter()
            } else {
                StudentHistoryLessonsAdapter(onItemClick = {
                    dialog?.dismiss(false)
                }).apply {
                    // Only clicks on the playbackRl child view are handled.
                    setOnItemChildClickListener { _, view, position ->
                        if (view.id == R.id.playbackRl) {
                            val historyLesson = getItem(position)!!
                            if (historyLesson.isPlaybackReady) {
                                // States 1, 3 and 6 play the lesson and 2 and 4 start a download.
                                // State 5 dismisses the dialog and routes to the playback list
                                // with the lesson type and id. Any other value does nothing.
                                when (historyLesson.state) {
                                    1 -> playLesson(historyLesson)
                                    2 -> presenter.download(historyLesson.lessonId)
                                    3 -> playLesson(historyLesson)
                                    4 -> presenter.download(historyLesson.lessonId)
                                    5 -> {
                                        dialog?.dismiss(false)
                                        ARouter.getInstance().build("/fd_replay/lessonPlaybackListActivity")
                                            .withInt("lessonType", LessonTypeDef.parse2LessonTypeDef(historyLesson.lessonType))
                                            .withString("lessonId", historyLesson.lessonId)
                                            .navigation()
                                    }
                                    6 -> playLesson(historyLesson)
                                }
                            } else {
                                // Shown when isPlaybackReady is false, whatever the state.
                                Toast.makeText(context, "本节课没有回放", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }

        // Runs only from the success callback, after the adapter already holds the lessons.
        fun showDialog() {
            dialog = BottomDialog(activity)
                .custom(R.layout.layout_bottom_dialog_d, { view, dialog ->
                    view.findViewById<TextView>(R.id.title).text = "学习记录"
                    val recyclerView = view.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).apply {
                        // Caps the list at half the screen height minus 50dp; for example, a
                        // 1920px screen at density 3 gives 960 - 150 = 810px.
                        this.setMaxHeight(getScreenHeight(context) / 2 - dip(50))
                        layoutManager = LinearLayoutManager(context)
                        val dividerItemDecoration = DividerItemDecoration(
                            context,
                            DividerItemDecoration.VERTICAL
                        )
                        // The custom divider drawable is set only if the resource resolves;
                        // otherwise the decoration keeps its default divider.
                        ContextCompat.getDrawable(context, R.drawable.recyclerview_divider_2)?.let {
                            dividerItemDecoration.setDrawable(it)
                        }
                        addItemDecoration(dividerItemDecoration)
                        this.adapter = adapter
                    }
                    // Both event handlers cast to StudentHistoryLessonsAdapter, so with the parent
                    // adapter the events are received but ignored.
                    RxBus
                        .add(DownloadEvent::class.java)
                        .j {
                            (recyclerView.adapter as? StudentHistoryLessonsAdapter)?.refreshList(it)
                        }.addTo(composiable)

                    RxBus
                        .add(DeleteEvent::class.java)
                        .j {
                            (recyclerView.adapter as? StudentHistoryLessonsAdapter)?.onDeleteEvent(it)
                        }.addTo(composiable)

                    view.findViewById<ImageView>(R.id.close).setOnClick {
                        dialog.dismiss()
                    }
                }).onCancel {
                    // Disposing here ends the RxBus subscriptions added in the builder.
                    composiable.dispose()
                    presenter.unbind()
                }
                .expand(true)
                .cancelable(true)
            dialog?.show()
        }

        // Progress is dismissed in the then callback. Errors and failed responses only show a
        // toast, so the dialog opens just on success, with lessonInfo set as the adapter data.
        lessonDataSource.getLessonsByIds(LessonsParam(lessonIds))
            .a(Schedulers.b())
            .o {
                // A lesson with no local history keeps the state from the server response.
                it.data!!.lessonInfo.forEach {
                    val history = playbackDataSource.getHistoryLesson(it.lessonId)
                    if (history != null) {
                        // A parsed state of 5 is trusted only if the lesson files still exist.
                        // Otherwise the state falls back to 1 and the stale history record is
                        // deleted.
                        it.state = LessonDownloadStatusDef.parser2TypeDef(history.status)
                        if (it.state == 5) {
                            if (FileUtils.hasLessonFiles(history).not()) {
                                it.state = 1
                                // 删除失效下载的记录
                                playbackDataSource.deleteHistoryLessons(listOf(it.lessonId))
                            }
                        } else if (it.state != 3) {
                            // 下载管理器中没有该课时, 状态置为 3
                            val download = DownloadManager.lessonDownloadContexts.values.firstOrNull {
                                // Matches by lessonId over every active download context and takes
                                // the first one found.
                                it.lesson.lessonId == history.lessonId
                            }
                            if (download == null) {
                                it.state = 3
                            }
                        }
                    }
                    // Stores the locally recorded count for this homework id on the lesson before
                    // it reaches the adapter.
                    it.homework.checkedHomeworkClickTime = homeworkDataSource.getHomeworkCount(it.homework.id)
                }
                // Passes on the same response object, now holding the lessons with updated states.
                it
            }
            .fdUiSubscribeBy(onError = {
                Toast.makeText(context, it.messageForUser(), Toast.LENGTH_SHORT).show()
            }, then = {
                (activity as? YxBaseActivity)?.dismissProgress()
            }, fail = {
                Toast.makeText(context, it.msg, Toast.LENGTH_SHORT).show()
            }, success = {
                (adapter as BaseQuickAdapter<StudentHistoryLessonNew, *>).setNewData(it.lessonInfo)
                showDialog()
            }).addTo(composiable)
    }
}
