/*
 * Turns each room heartbeat into join and leave tips and shows them one at a time on a sliding tip
 * view. onHeartBeat filters the reported members, compares them with the previous heartbeat's
 * list, queues role-sorted TipItems, saves the current list and sends a message to a main-looper
 * handler. The handler takes one tip only when the view is hidden and not sliding in, shows it,
 * and schedules the hide 2000 ms later. When the hide animation ends it sends the same message, so
 * the queue drains at one tip per show and hide cycle.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context.MODE_PRIVATE
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev4.supervise.view.RoleStateTipView
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.util.LinkedList

class SuperviseRoleStateHelper(private val activity: BaseActivity, private val roleStateView: RoleStateTipView) {

    /**
     * Filtered members from the last heartbeat that got past the early returns, used as the
     * baseline for the next comparison.
     */
    private val lastMemberList = arrayListOf<RoomMemberInfo>()
    private val tag = "RoleStateHelper"
    /**
     * FIFO of pending tips: onHeartBeat appends to it and the handler removes one per cycle.
     */
    private val tipQueue = LinkedList<TipItem>()
    private val userInfoCache by lazy {
        kodeinConfig.direct.instance<UserInfoCache>()
    }


    /**
     * Message code shared by onHeartBeat and the end of the hide animation; both trigger the same
     * dequeue step.
     */
    private val tipMessageWhat = 1

    /**
     * Pairs a member with its direction: joined true is shown as "进入课堂", false as "离开课堂".
     */
    inner class TipItem(private val joined: Boolean, private val memberInfo: RoomMemberInfo) {

        fun getMemberInfo(): RoomMemberInfo {
            return memberInfo
        }

        fun isJoined(): Boolean {
            return joined
        }
    }

    /**
     * Start and end are read from translationX and width on first use, so the view must already be
     * laid out; later size changes are not picked up. For example, translationX 300 and width 300
     * animate from 300 to 0.
     */
    private val showRoleStateViewAnimatorSet by lazy {
        val showAnimator = ObjectAnimator.ofFloat(
            roleStateView,
            "translationX",
            roleStateView.translationX,
            (roleStateView.translationX - roleStateView.width)
        )
        AnimatorSet().apply {
            play(showAnimator)
            duration = 500
        }
    }

    /**
     * Endpoints are captured when this is first used, normally right after a show: from 0 to 300
     * with a width of 300. The end listener hides the view and pulls the next queued tip.
     */
    private val hideRoleStateViewAnimatorSet by lazy {
        val hideAnimator = ObjectAnimator.ofFloat(
            roleStateView,
            "translationX",
            roleStateView.translationX,
            ((roleStateView.translationX + roleStateView.width) * 1.0f)
        )
        AnimatorSet().apply {
            play(hideAnimator)
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    roleStateView.visibility = View.INVISIBLE
                    handler.sendEmptyMessage(tipMessageWhat)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
    }

    private fun startHideAnimation() {
        // These guards stop the delayed hide that each tip posts from restarting a running hide or
        // hiding a view that is not shown.
        if (hideRoleStateViewAnimatorSet.isRunning) {
            return
        }
        if (roleStateView.visibility != View.VISIBLE) {
            return
        }
        hideRoleStateViewAnimatorSet.start()
    }

    private fun startShowAnimation() {
        if (showRoleStateViewAnimatorSet.isRunning) {
            return
        }
        if (roleStateView.visibility == View.VISIBLE) {
            return
        }
        roleStateView.visibility = View.VISIBLE
        showRoleStateViewAnimatorSet.start()
    }

    /**
     * Read once and cached; compared with hardwareID to recognise this device in the member list.
     */
    private val deviceId by lazy {
        val sp = activity.getSharedPreferences("fd_device_info", MODE_PRIVATE)
        sp.getString("device_id", "")
    }

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // A message that arrives while a tip is showing or sliding in is dropped. The queued
            // tip is not lost, because the hide animation's end sends the message again.
            if (roleStateView.visibility == View.VISIBLE || showRoleStateViewAnimatorSet.isRunning) {
                return
            }
            if (tipQueue.size == 0) {
                return
            }
            val tipItem = tipQueue.poll()
            if (tipItem == null) {
                return
            }
            roleStateView.updateTip(
                tipItem.getMemberInfo().username,
                tipItem.getMemberInfo().role,
                if (tipItem.isJoined()) "进入课堂" else "离开课堂"
            )
            startShowAnimation()
            // The 2000 ms is counted from the start of the 500 ms slide-in.
            postDelayed({ startHideAnimation() }, 2000)
        }
    }

    fun onHeartBeat(resp: RoomHeartBeatResp) {
        val othersClientInfo = resp.othersClientInfo
        // Returning here leaves lastMemberList unchanged, so no leave tips are produced for this
        // heartbeat.
        if (othersClientInfo == null || othersClientInfo.isEmpty()) return

        val curMemberList = arrayListOf<RoomMemberInfo>()
        curMemberList.addAll(othersClientInfo.toList())

        if (curMemberList.isEmpty()) {
            return
        }

        //先将已知设备的数据过滤掉
        curMemberList.listIterator().apply {
            while (hasNext()) {
                val memberInfo = next()
                // getRole() must not be null, or this throws. An entry is dropped only when role,
                // device ID and user code all match, while any "未知" username is dropped
                // regardless.
                if (memberInfo.role == userInfoCache.getRole()!!
                    && memberInfo.hardwareID == deviceId
                    && memberInfo.username == userInfoCache.getUserCode()
                ) {
                    remove()
                } else if (memberInfo.username == "未知") {
                    remove()
                }
            }
        }
        // With no baseline, every remaining member is queued as joined, in role order.
        if (lastMemberList.size == 0) {
            if (curMemberList.size == 0) {
                return
            }
            if (curMemberList.size > 1) {
                curMemberList.sortBy { it.role }
            }
            curMemberList.forEach {
                val tipItem = TipItem(joined = true, memberInfo = it)
                tipQueue.offer(tipItem)
            }
        } else {
            if (curMemberList.size == 0) {
                //cur list 为空，证明都离线了
                val leftList = arrayListOf<RoomMemberInfo>()
                leftList.addAll(lastMemberList)
                if (leftList.size > 1) {
                    leftList.sortBy { it.role }
                }
                leftList.forEach {
                    val tipItem = TipItem(joined = false, memberInfo = it)
                    tipQueue.offer(tipItem)
                }
            } else {
                //两个list都非空
                //查找之前不存在现在存在的变量
                val joinedList = arrayListOf<RoomMemberInfo>()
                curMemberList.forEach { cur ->
                    var existed = false
                    // Members are matched on the role, hardwareID and username triple.
                    // return@outside only ends this element's lambda, so the scan continues, but
                    // existed stays true.
                    lastMemberList.forEach outside@{ last ->
                        if (last.role == cur.role && last.hardwareID == cur.hardwareID && last.username == cur.username) {
                            existed = true
                            return@outside
                        }
                    }
                    if (!existed) {
                        joinedList.add(cur)
                    }
                }
                //查找之前存在现在不存在的变量
                val leftList = arrayListOf<RoomMemberInfo>()
                lastMemberList.forEach { last ->
                    var existed = false
                    curMemberList.forEach outside@{ cur ->
                        if (last.role == cur.role && last.hardwareID == cur.hardwareID && last.username == cur.username) {
                            existed = true
                            return@outside
                        }
                    }
                    if (!existed) {
                        leftList.add(last)
                    }
                }
                // Joins and leaves are merged and then sorted by role. sortBy is stable, so within
                // one role joins come before leaves. Example: last [A role 1, B role 2], cur [B, C
                // role 1] gives C joined, then A left, and no tip for B.
                if (joinedList.size != 0 || leftList.size != 0) {
                    val sortList = arrayListOf<TipItem>()
                    val inSortList = arrayListOf<TipItem>()
                    if (joinedList.size > 0) {
                        joinedList.forEach {
                            val tipItem = TipItem(joined = true, memberInfo = it)
                            inSortList.add(tipItem)
                        }
                        sortList.addAll(inSortList)
                    }
                    val outSortList = arrayListOf<TipItem>()
                    if (leftList.size > 0) {
                        leftList.forEach {
                            val tipItem = TipItem(joined = false, memberInfo = it)
                            outSortList.add(tipItem)
                        }
                        sortList.addAll(outSortList)
                    }
                    if (sortList.size > 1) {
                        sortList.sortBy { it.getMemberInfo().role }
                    }
                    sortList.forEach {
                        tipQueue.offer(it)
                    }
                }
            }
        }

        // Runs even when no tips were queued, so the next heartbeat compares against this list.
        lastMemberList.clear()
        lastMemberList.addAll(curMemberList)
        // Kicks the handler. If a tip is already on screen, the message is ignored and the current
        // hide will continue the queue.
        handler.sendEmptyMessage(tipMessageWhat)
    }

    /**
     * Produces a one-line text of role, username and hardwareID for a member.
     */
    fun describeMemberInfo(memberInfo: RoomMemberInfo): String {
        return "RoomMemberInfo = [ role == ${memberInfo.role},userName == ${memberInfo.username},hardwareId == ${memberInfo.hardwareID}]"
    }

}
