/*
 * Shows a teacher's lessons for today in a pull-to-refresh list, and each row offers chat and
 * phone-call actions. The presenter is created in onCreate, and onActivityCreated then builds the
 * list, the header label and the empty page. Reloads are requested on pull, on resume and on
 * becoming visible, but the last two happen only when the cached user info reports no avatar. The
 * presenter answers through showTodayLessons or showEmptyTodayLessons, which add or remove the
 * header before replacing the adapter data.
 */
package com.allalix.fudao.lesson.fudaoTab.teacher

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.allalix.base.RefreshDelegate
import com.allalix.fudao.api.message.MessageApi
import com.allalix.fudao.common.util.GranterUtils
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.curriculum.teacher.TeacherCurriculumAdapter
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaobase.mvp.RefreshWrapper
import com.allalix.fudaoview.weight.page.AfdPage1A
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxdnaui.afdDialog
import kotlinx.android.synthetic.main.fragment_lessons.*
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Registered under this path so other modules can get the fragment from ARouter by path.
 */
@Route(path = "/fd_lesson/lessonsFragment")
class TeacherLessonsFragment : BaseFragment(), TeacherLessonsContract.View {

    /**
     * Created once in onActivityCreated and reused. It is added as the header when there are
     * lessons and removed when there are none.
     */
    lateinit var headRv: View
    lateinit var adapter: BaseQuickAdapter<TimeTableInfo, *>
    /**
     * Wraps the same layout that triggers pull refresh.
     */
    override lateinit var refreshDelegate: RefreshDelegate
    override lateinit var presenter: TeacherLessonsContract.Presenter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val refreshLayout = this.refreshLayout
        // A pull always asks for a full reload.
        refreshLayout.setOnRefreshListener {
            presenter.refreshLessons(true)
        }
        refreshDelegate = RefreshWrapper(refreshLayout)
        val rvCurriculum = today_lessonsRv
        rvCurriculum.layoutManager = LinearLayoutManager(rvCurriculum.context)
        // The header is built in code. dip converts dp to whole pixels, so 45dp becomes 90px at
        // density 2.0.
        headRv = TextView(activity).let {
            it.text = "今日课程"
            it.setTextColor(ContextCompat.getColor(requireActivity(), R.color.r08))
            it.textSize = 12f
            it.gravity = Gravity.CENTER_VERTICAL
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = requireActivity().dip(45)
            it.setPadding(requireActivity().dip(14), 0, requireActivity().dip(14), 0)
            return@let it
        }
        adapter = TeacherCurriculumAdapter(true)
        adapter.bindToRecyclerView(rvCurriculum)
        // The item is looked up by adapter position. A null item makes the click a no-op.
        adapter.setOnItemChildClickListener { _, view, i ->
            val item = this.adapter.getItem(i) ?: return@setOnItemChildClickListener
            val (studentUsername, studentName) = Pair(item.studentUsername, item.studentName)
            when (view.id) {
                R.id.sendMessageTv -> {
                    openChat(studentUsername, studentName)
                }
                R.id.phoneNumTv1 -> {
                    // The number comes from the tapped view's displayed text, not from the item.
                    val phone = (view as TextView).text.toString()
                    afdDialog {
                        // Not cancelable, so the user must pick one of the two buttons.
                        setCancelable(false)
                        setDialogTitle("提示")
                        setContent("是否拨打${phone}")
                        okButton("拨打") {
                            callPhone(phone)
                        }
                        // The cancel action is empty.
                        cancelButton("取消"){

                        }
                    }.show()
                }
                // Same confirm-then-call flow as the first phone field.
                R.id.phoneNumTv2 -> {
                    val phone = (view as TextView).text.toString()
                    afdDialog {
                        setCancelable(false)
                        setDialogTitle("提示")
                        setContent("是否拨打${phone}")
                        okButton("拨打") {
                            callPhone(phone)
                        }
                        cancelButton("取消"){

                        }
                    }.show()
                }
            }
        }
        // Shown by the adapter when its data is empty, for example after showEmptyTodayLessons.
        adapter.emptyView = AfdPage1A(requireContext()).apply {
            setContent("今日没有课~")
            setHeadImageResource(R.drawable.review_img_jl)
            setBackgroundResource(R.color.c01)
        }
    }

    private fun callPhone(phone: String) {
        // ACTION_CALL dials without a dialer confirmation and needs CALL_PHONE. The intent starts
        // only inside the permission callback.
        GranterUtils.create(requireActivity()).withPermissions(android.Manifest.permission.CALL_PHONE).checkPermissions {
            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone")))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, so it exists before the refresh listener, onResume or onHiddenChanged can
        // use it.
        presenter = TeacherLessonsPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        return inflater.inflate(R.layout.fragment_lessons, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hide/show transactions do not trigger onResume, so this covers becoming visible again,
        // under the same avatar condition as onResume.
        if (!hidden && !(kodeinConfig().direct.instance<UserInfoCache>().hasAvatar())) {
            presenter.refreshLessons(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // When the cache reports an avatar, no reload is requested.
        if (kodeinConfig().direct.instance<UserInfoCache>().hasAvatar()) {
            return
        } else {
            presenter.refreshLessons(true)
        }
    }

    override fun showTodayLessons(lessons: List<TimeTableInfo>) {
        // The header is attached before the data is replaced.
        adapter.setHeaderView(headRv)
        adapter.setNewData(lessons)
    }

    override fun showEmptyTodayLessons() {
        // Removing the header keeps the label off an empty list.
        adapter.removeHeaderView(headRv)
        adapter.setNewData(listOf())
    }

    private fun openChat(studentUserName: String, studentName: String) {
        // The student's conversation is marked read before the chat opens.
        ARouter.getInstance().navigation(MessageApi::class.java).markRead(studentUserName)
        // The extras keys username and realname are what the chat route receives.
        ARouter.getInstance().build("/fd_message/chatActivity")
                .withString("username", studentUserName)
                .withString("realname", studentName)
                .navigation()
    }

}
