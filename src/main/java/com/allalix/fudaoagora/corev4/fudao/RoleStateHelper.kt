/*
 * Turns heartbeat member lists into join and leave tips for consultants and planners, shown one at
 * a time on a sliding view. onHeartBeat compares the filtered list with the previous one, queues
 * TipItems and pokes a main-looper handler. The handler shows the next tip only when the view is
 * hidden and not sliding in, then schedules its hide after two seconds. The end of the hide
 * animation pokes the handler again, so the queue drains in order.
 */
package com.allalix.fudaoagora.corev4.fudao

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev4.supervise.view.RoleStateTipView
import java.util.LinkedList

class RoleStateHelper(val roleStateView: RoleStateTipView) {
    /**
     * Message code for every poke. handleMessage never checks msg.what, so any message counts as a
     * request to show the next tip.
     */
    private val what = 1
    // 进入名单  防重复显示
    private var joinedNames: MutableList<String> = ArrayList()
    // 离开名单  防重复显示
    private var leftNames: MutableList<String> = ArrayList()
    /**
     * Holds the filtered members from the last non-null heartbeat, including roles that never get
     * tips. The next heartbeat is compared against it.
     */
    private val lastMemberList = ArrayList<RoomMemberInfo>()
    // 进离队列
    private val tipQueue = LinkedList<TipItem>()
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // A tip is on screen or sliding in. The hide animation's end will poke again, so this
            // one can be dropped.
            if (roleStateView.visibility == View.VISIBLE || showRoleStateViewAnimatorSet.isRunning) return
            if (tipQueue.size == 0) return

            tipQueue.poll()?.let { tipItem ->
                roleStateView.updateTip(tipItem.memberInfo.username, tipItem.memberInfo.role, if (tipItem.isJoined) "进入课堂" else "离开课堂")
                showTip()
                // Posts the hide 2000 ms after the slide-in starts. With the 500 ms slide, the tip
                // rests in place for about 1500 ms.
                postDelayed({
                    hideTip()
                }, 2000L)
            }
        }
    }

    /**
     * Because it is lazy, the start and end positions are read once, at first use, and reused for
     * every tip. It slides the view left by its own width: translationX 0 and width 300 give 0 to
     * -300.
     */
    private val showRoleStateViewAnimatorSet: AnimatorSet by lazy {
        ObjectAnimator.ofFloat(roleStateView,
                "translationX",
                roleStateView.translationX,
                roleStateView.translationX - roleStateView.width).let {
            AnimatorSet().apply {
                play(it)
                duration = 500L
            }
        }
    }

    /**
     * Also fixed at first use, which is the first hideTip after a show, so it starts from the
     * shifted position. Continuing the example, it runs from -300 back to 0, where the show began.
     */
    private val hideRoleStateViewAnimatorSet: AnimatorSet by lazy {
        ObjectAnimator.ofFloat(roleStateView,
                "translationX",
                roleStateView.translationX,
                1.0f * (roleStateView.translationX + roleStateView.width)).let {
            AnimatorSet().apply {
                play(it)
                duration = 500L
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        // The view must be invisible before the poke, or the handler's visibility
                        // guard would return.
                        roleStateView.visibility = View.INVISIBLE
                        handler.sendEmptyMessage(what)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }

                })
            }
        }
    }

    private fun hideTip() {
        if (hideRoleStateViewAnimatorSet.isRunning) return
        if (roleStateView.visibility != View.VISIBLE) return
        hideRoleStateViewAnimatorSet.start()
    }

    private fun showTip() {
        if (showRoleStateViewAnimatorSet.isRunning) return
        // Visibility is set before the slide starts, so the handler's guard and hideTip both treat
        // the tip as shown during the slide-in.
        if (roleStateView.visibility == View.VISIBLE) return
        roleStateView.visibility = View.VISIBLE
        showRoleStateViewAnimatorSet.start()
    }

    fun onHeartBeat(resp: RoomHeartBeatResp) {
        val teacherRole = OnlineRole.TEACHER.value
        val othersClientInfo = resp.othersClientInfo
        // Returns before lastMemberList is replaced, so nobody is reported as leaving. The
        // all-left branch below runs when no entry is left or every entry was a teacher or 未知.
        if (othersClientInfo == null) return
        // Works on a copy, so the removals below leave the response's list untouched.
        val curMemberList = othersClientInfo.toMutableList()
        val iterator = curMemberList.iterator()
        while (iterator.hasNext()) {
            val memberInfo = iterator.next()
            if (memberInfo.role == teacherRole) iterator.remove()
            else if (memberInfo.username == "未知") iterator.remove()
        }

        // Covers the first non-empty heartbeat, or the first after an empty one. Every consultant
        // and planner present counts as joined.
        if (lastMemberList.size == 0) {
            if (curMemberList.size == 0) return
            for (item in curMemberList) {
                if (item.role == OnlineRole.CONSULTANT.value || item.role == OnlineRole.PLANNER.value) {
                    // joinedNames and leftNames are only ever added to, so each username gets at
                    // most one join tip and one leave tip for this helper's lifetime.
                    if (!joinedNames.contains(item.username)) {
                        val enItem = TipItem(true, item)
                        joinedNames.add(item.username)
                        tipQueue.offer(enItem)
                    }
                }
            }
        } else {
            if (curMemberList.size == 0) {
                val leftList = ArrayList<RoomMemberInfo>()
                leftList.addAll(lastMemberList)
                if (leftList.size > 1) {
                    // Sorting by role puts all leave tips of one role ahead of the other's.
                    leftList.sortBy { it.role }
                }
                for (item in leftList) {
                    if (item.role == OnlineRole.CONSULTANT.value || item.role == OnlineRole.PLANNER.value) {
                        val leftItem = TipItem(false, item)
                        if (!leftNames.contains(item.username)) {
                            leftNames.add(item.username)
                            tipQueue.offer(leftItem)
                        }
                    }
                }
            } else {
                val joinList = ArrayList<RoomMemberInfo>()
                for (item in curMemberList) {
                    if (item.role == OnlineRole.PLANNER.value || item.role == OnlineRole.CONSULTANT.value) {
                        // Presence needs username, hardwareID and role to match, but the name
                        // lists key on username alone. If alice moves from device hw1 to hw2, she
                        // gets a leave tip (while leftNames lacks her) but no join tip, because
                        // joinedNames already holds her.
                        val isExist = lastMemberList.any {
                            (it.username == item.username && it.hardwareID == item.hardwareID && it.role == item.role)
                        }
                        if (!isExist && !joinedNames.contains(item.username)) {
                            joinedNames.add(item.username)
                            joinList.add(item)
                            "joined item [ role == " + item.role + ", userName == " + item.username + "]"
                        }

                    }
                }
                val leftList = ArrayList<RoomMemberInfo>()
                for (item in lastMemberList) {
                    if (item.role == OnlineRole.PLANNER.value || item.role == OnlineRole.CONSULTANT.value) {
                        val isExist = curMemberList.any {
                            (it.role == item.role && it.hardwareID == item.hardwareID)
                                    && it.username == item.username
                        }
                        if (!isExist && !leftNames.contains(item.username)) {
                            leftNames.add(item.username)
                            leftList.add(item)
                            "left item [ role == " + item.role + ", userName == " + item.username + "]"
                        }
                    }

                }
                // Within one heartbeat, join tips are queued before leave tips.
                if (joinList.size != 0 || leftList.size != 0) {
                    if (joinList.size > 0) {
                        for (item in joinList) {
                            val enItem = TipItem(true, item)
                            tipQueue.offer(enItem)
                        }
                    }
                    if (leftList.size > 0) {
                        for (item in leftList) {
                            val leftItem = TipItem(false, item)
                            tipQueue.offer(leftItem)
                        }
                    }
                }
            }
        }
        // Reached after every non-null heartbeat except an empty one following an empty one, so
        // the next comparison starts from this snapshot.
        lastMemberList.clear()
        lastMemberList.addAll(curMemberList)
        // Pokes the handler even when nothing was queued. An empty queue or a tip still on screen
        // makes the handler return.
        handler.sendEmptyMessage(what)
        val msg = "tipQueue size == " + tipQueue.size + ",lastMemberList size == " + lastMemberList.size
    }

    private class TipItem(val isJoined: Boolean, val memberInfo: RoomMemberInfo)
}
