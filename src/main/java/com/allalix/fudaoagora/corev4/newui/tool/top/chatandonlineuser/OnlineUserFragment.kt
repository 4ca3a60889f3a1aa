/*
 * Shows the room's online members as a RecyclerView list built from four long-lived OnlineUser
 * objects, one for each role slot: teacher, student, parent, and a shared slot for consultant or
 * planner. onActivityCreated creates the adapter and seeds it with the teacher and student rows.
 * Each onHeartBeat rebuilds the list from the heartbeat's other-client entries. Matched members go
 * through genOnlineUserInfo, which overwrites the matching slot object and returns that same
 * instance. The changeXByRole methods edit the listed entry with the given role and redraw, so the
 * getters and the adapter always share the latest state.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.chatandonlineuser

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev4.newui.UserMediaStateHolder
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaobase.mvp.BaseFragment
import kotlinx.android.synthetic.main.fragment_online_user.*

/**
 * Des:
 * 顶部在线成员信息列表
 */
class OnlineUserFragment : BaseFragment() {
    // Stays null until onActivityCreated, so any change call or heartbeat that arrives earlier
    // updates nothing.
    private var adapter: OnlineUserAdapter? = null

    // Each slot is created once and then changed in place, so the same instance stays in the
    // adapter and in the getters' results across heartbeats.
    private val studentUser = OnlineUser(1, "学生", OnlineRole.STUDENT.value, -1, false, UpMicStatus.INIT, 2, false)
    private val teacherUser = OnlineUser(1, "老师", OnlineRole.TEACHER.value, 1, true, UpMicStatus.INIT, 2, false)
    // Its role is overwritten with the member's role, so this single slot can hold either
    // CONSULTANT or PLANNER.
    private val teacher2User = OnlineUser(1, "老师", OnlineRole.CONSULTANT.value, 1, false, UpMicStatus.INIT, 2, false)
    private val parentUser = OnlineUser(1, "家长", OnlineRole.PARENT.value, -1, true, UpMicStatus.INIT, 2, false)

    private fun getUserMediaState(role: Int): UserMediaStateHolder.UserMediaState {
        return UserMediaStateHolder.getState(role)
    }

    // Only the first listed entry with a matching role is changed. If no entry has the role,
    // nothing changes, but the whole list is still redrawn.
    fun changeAudioStatusByRole(role: Int, audioStatus: Boolean) {
        adapter?.data?.let {
            it.filter { onlieUserInfo -> onlieUserInfo.role == role }.firstOrNull()?.audioStatus = audioStatus
        }
        adapter?.notifyDataSetChanged()
    }

    // Works like changeAudioStatusByRole: it edits the first matching entry and then refreshes
    // every row.
    fun changeNetStatusByRole(role: Int, netStatus: Int) {
        adapter?.data?.let {
            it.filter { onlieUserInfo -> onlieUserInfo.role == role }.firstOrNull()?.netStatus = netStatus
        }
        adapter?.notifyDataSetChanged()
    }

    // Same pattern for video: the first entry with the role gets the flag, and the full list is
    // redrawn.
    fun changeVideoStatusByRole(role: Int, videoStatus: Boolean) {
        adapter?.data?.let {
            it.filter { onlieUserInfo -> onlieUserInfo.role == role }.firstOrNull()?.videoStatus = videoStatus
        }
        adapter?.notifyDataSetChanged()
    }

    // Copies appName into onlineStatus, device into deviceType and username into name, then takes
    // audio and video from UserMediaStateHolder for that role. A role outside these cases returns
    // teacherUser without changing it.
    fun genOnlineUserInfo(info: RoomMemberInfo): OnlineUser {
        when (info.role) {
            OnlineRole.TEACHER.value -> {
                teacherUser.onlineStatus = info.appName
                teacherUser.deviceType = info.device
                teacherUser.name = info.username
                val userMediaState = getUserMediaState(OnlineRole.TEACHER.value)
                teacherUser.audioStatus = userMediaState.audioState
                teacherUser.videoStatus = userMediaState.videoState
                return teacherUser
            }
            OnlineRole.STUDENT.value -> {
                studentUser.onlineStatus = info.appName
                studentUser.deviceType = info.device
                studentUser.name = info.username
                val userMediaState = getUserMediaState(OnlineRole.STUDENT.value)
                studentUser.audioStatus = userMediaState.audioState
                studentUser.videoStatus = userMediaState.videoState
                return studentUser
            }
            OnlineRole.PARENT.value -> {
                parentUser.onlineStatus = info.appName
                parentUser.deviceType = info.device
                parentUser.name = info.username
                val userMediaState = getUserMediaState(OnlineRole.PARENT.value)
                parentUser.audioStatus = userMediaState.audioState
                parentUser.videoStatus = userMediaState.videoState
                return parentUser
            }
            OnlineRole.CONSULTANT.value, OnlineRole.PLANNER.value -> {
                teacher2User.role = info.role
                teacher2User.onlineStatus = info.appName
                teacher2User.name = info.username
                teacher2User.deviceType = info.device
                val userMediaState = getUserMediaState(info.role)
                teacher2User.audioStatus = userMediaState.audioState
                teacher2User.videoStatus = userMediaState.videoState
                // classEnded is checked first, so it wins when both flags are set. For example,
                // classEnded false and sessionStarted true gives UPMICING, and both false gives
                // INIT.
                teacher2User.upMicStatus = when {
                    NewUIClassSessionHolder.classEnded -> {
                        UpMicStatus.INVITING
                    }
                    NewUIClassSessionHolder.sessionStarted -> {
                        UpMicStatus.UPMICING
                    }
                    else -> {
                        UpMicStatus.INIT
                    }
                }
                return teacher2User
            }
            else -> {
                return teacherUser
            }
        }
    }

    // These return the live slot objects, so later heartbeats change what a caller already holds.
    fun getParentUser(): OnlineUser {
        return parentUser
    }

    fun getStudentUser(): OnlineUser {
        return studentUser
    }

    fun getTeacher2User(): OnlineUser {
        return teacher2User
    }

    fun getTeacherUser(): OnlineUser {
        return teacherUser
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onlineUserRv comes from the synthetic layout binding, so it exists only after
        // onCreateView has inflated the view.
        onlineUserRv.layoutManager = LinearLayoutManager(activity)
        // The onRefresh callback redraws every row through the adapter.
        adapter = OnlineUserAdapter(isTeacher = true, onRefresh = {
            adapter?.notifyDataSetChanged()
        })
        onlineUserRv!!.adapter = adapter
        val list = mutableListOf<OnlineUser>()

        // Until the first heartbeat, the list shows the teacher row and then the student row.
        list.add(teacherUser)
        list.add(studentUser)
        adapter!!.setNewData(list)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_online_user, container, false)
    }

    // Builds the rows in a fixed order: teacher, student, parent, then consultant or planner.
    // Teacher and student rows are always present, while the other two appear only when the
    // heartbeat lists them. Only the first member of each role is used.
    fun onHeartBeat(roomHeartBeatResp: RoomHeartBeatResp) {
        var list = mutableListOf<OnlineUser>()

        roomHeartBeatResp.othersClientInfo.filter { it.role == OnlineRole.TEACHER.value }.firstOrNull().let {
            if (it == null) {
                // An absent teacher keeps the previous name, device and online fields, and only
                // the media flags are refreshed.
                val userMediaState = getUserMediaState(OnlineRole.TEACHER.value)
                teacherUser.audioStatus = userMediaState.audioState
                teacherUser.videoStatus = userMediaState.videoState
                list.add(teacherUser)
            } else {
                list.add(genOnlineUserInfo(it))
            }
        }
        roomHeartBeatResp.othersClientInfo.filter { it.role == OnlineRole.STUDENT.value }.firstOrNull().let {
            if (it == null) {
                // An absent student is reset to onlineStatus -1, deviceType 1 and no audio or
                // video, but keeps the last name.
                with(studentUser) {
                    deviceType = 1
                    onlineStatus = -1
                    videoStatus = false
                    audioStatus = false
                    list.add(studentUser)
                }
            } else {
                list.add(genOnlineUserInfo(it))
            }
        }

        // Unlike the two blocks above, a missing parent adds no row.
        roomHeartBeatResp.othersClientInfo.filter { it.role == OnlineRole.PARENT.value }.firstOrNull()?.let {
            list.add(genOnlineUserInfo(it))
        }

        roomHeartBeatResp.othersClientInfo.filter {
            it.role == OnlineRole.CONSULTANT.value || it.role == OnlineRole.PLANNER.value
        }.firstOrNull()?.let {
            list.add(genOnlineUserInfo(it))
        }


        // Replaces the adapter's data with the rebuilt list.
        adapter?.setNewData(list)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Each time the page becomes visible, a show event is logged with the session id. The
            // non-null assertion throws if classSession is null.
            BossLogCollector.logWithModule("lt_skjm_zxrs_show", "lt", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
