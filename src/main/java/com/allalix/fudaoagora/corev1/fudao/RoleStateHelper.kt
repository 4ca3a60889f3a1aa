/*
 * Turns the member lists from heartbeats into a queue of "进入课堂" and "离开课堂" tips for consultants
 * and planners. Each tip is shown in RoleStateTipView by sliding the view in, waiting two seconds
 * and sliding it out. onHeartBeat compares the filtered list with the previous one, queues tips,
 * saves the new list as the baseline and signals the main-thread handler. The handler shows the
 * next tip only while the view is hidden and not animating. When the hide animation ends, it
 * signals the handler again, so queued tips play one after another in order.
 */
package com.allalix.fudaoagora.corev1.fudao

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import com.allalix.fudao.v1.api.entity.OnlineRole
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v1.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev1.supervise.view.RoleStateTipView
import java.util.LinkedList

class RoleStateHelper(val roleStateView: RoleStateTipView) {

    private class TipItem(private val entering: Boolean, val memberInfo: RoomMemberInfo) {
        fun isEntering(): Boolean {
            return entering
        }
    }

    /**
     * Usernames are never removed from either set. A member who leaves and rejoins therefore gets
     * no second join tip, and a second leave gets no tip either.
     */
    private val joinedUsernames = mutableListOf<String>()
    private val leftUsernames = mutableListOf<String>()

    /**
     * This holds the previous filtered list. When it is empty, the next heartbeat is handled as a
     * first sighting, including after a heartbeat in which no tracked member remained.
     */
    private val lastMemberList = mutableListOf<RoomMemberInfo>()

    /**
     * Tips are handled first in, first out, and the handler takes at most one per message.
     */
    private val tipQueue = LinkedList<TipItem>()

    private val updateMessage = 1
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // This guard keeps tips from overlapping. A message that arrives while a tip is
            // showing is dropped, and the queue resumes when the hide animation ends.
            if (roleStateView.visibility == View.VISIBLE || showRoleStateViewAnimatorSet.isRunning) {
                return
            }

            if (tipQueue.size == 0) {
                return
            }

            val poll = tipQueue.poll()
            poll?.let {
                roleStateView.bind(
                    it.memberInfo.username,
                    it.memberInfo.role,
                    if (it.isEntering()) "进入课堂" else "离开课堂"
                )
                showRoleStateView()
                // The hide is posted on this same main-thread handler, 2000 ms after the show
                // starts.
                postDelayed({
                    hideRoleStateView()
                }, 2000)
            }
        }
    }

    /**
     * The animation is created lazily, on the first show, so its start and end values come from
     * the view's translation and width at that moment. For example, translationX 0 and width 300
     * slide the view from 0 to -300.
     */
    private val showRoleStateViewAnimatorSet: AnimatorSet by lazy {
        val showAnimator = ObjectAnimator.ofFloat(
            roleStateView,
            "translationX",
            roleStateView.translationX,
            roleStateView.translationX - roleStateView.width
        )
        AnimatorSet().apply {
            play(showAnimator)
            duration = 500
        }
    }

    /**
     * The animation is also created lazily, on the first hide, which comes after a show.
     * Continuing the example, it runs from -300 to -300 + 300 = 0, back to the starting point.
     */
    private val hideRoleStateViewAnimatorSet: AnimatorSet by lazy {
        val hideAnimator = ObjectAnimator.ofFloat(
            roleStateView,
            "translationX",
            roleStateView.translationX,
            1.0f * (roleStateView.translationX + roleStateView.width)
        )

        AnimatorSet().apply {
            play(hideAnimator)
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // The view becomes INVISIBLE, which lets the visibility check in handleMessage
                    // pass, and the handler is then signalled to show the next queued tip.
                    roleStateView.visibility = View.INVISIBLE
                    handler.sendEmptyMessage(updateMessage)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
    }

    fun onHeartBeat(resp: RoomHeartBeatResp) {
        val pResp = resp
        val othersClientInfo = pResp.othersClientInfo
        // A null list returns before the baseline is updated. The "all left" case below runs
        // when no other member is left or every other member is a teacher or "未知".
        if (othersClientInfo == null) {
            return
        }

        // The list is copied so that filtering leaves the response's own list untouched.
        val curInfo = othersClientInfo.toMutableList()
        val infoFilter = curInfo.iterator()

        while (infoFilter.hasNext()) {
            val info = infoFilter.next()

            // Teachers and members named "未知" are dropped before any comparison is made.
            if (info.role == OnlineRole.TEACHER.value) {
                infoFilter.remove()
            } else if (info.username == "未知") {
                infoFilter.remove()
            }
        }

        // first ...
        if (lastMemberList.size == 0) {
            if (curInfo.size == 0) {
                return
            }

            curInfo.forEach { item ->
                if (item.role == OnlineRole.CONSULTANT.value || item.role == OnlineRole.PLANNER.value) {
                    if (joinedUsernames.contains(item.username)) return@forEach

                    val tipItem = TipItem(true, item)
                    joinedUsernames.add(item.username)
                    tipQueue.offer(tipItem)
                }
            }

            Log.i("RoleStateHelper", "all new joined")
        } else {
            // No tracked member remains (no other member is left, or only teachers and "未知"
            // are), so every earlier consultant or planner counts as left. They are queued in
            // role order.
            if (curInfo.size == 0) {
                // This local copy shadows the field, so sorting by role value groups the leave
                // tips by role without reordering the baseline.
                val lastMemberList = mutableListOf<RoomMemberInfo>()
                lastMemberList.addAll(this.lastMemberList)

                if (lastMemberList.size > 1) {
                    lastMemberList.sortBy {
                        it.role
                    }
                }

                lastMemberList.forEach {
                    if (it.role == OnlineRole.CONSULTANT.value || it.role == OnlineRole.PLANNER.value) {
                        val item = TipItem(false, it)

                        if (leftUsernames.contains(it.username)) return@forEach

                        leftUsernames.add(it.username)
                        tipQueue.offer(item)
                    }
                }

                Log.i("RoleStateHelper", "all left")
            } else {

                // A member counts as present before only if username, hardwareID and role all
                // match. The same name on a new device counts as new, but the name set still
                // blocks a repeated tip.
                val joinedList = mutableListOf<RoomMemberInfo>()

                curInfo.forEach {
                    if (it.role == OnlineRole.PLANNER.value || it.role == OnlineRole.CONSULTANT.value) {
                        // is a new user
                        var isNew = true

                        lastMemberList.forEach { old ->
                            if (old.username == it.username &&
                                old.hardwareID == it.hardwareID &&
                                old.role == it.role
                            ) {
                                isNew = false
                                return@forEach
                            }
                        }

                        if (isNew && !joinedUsernames.contains(it.username)) {
                            joinedUsernames.add(it.username)
                            Log.i(
                                "RoleStateHelper",
                                "joined item [ role == ${it.role}, userName == ${it.username}]"
                            )
                            joinedList.add(it)
                        }
                    }
                }

                // The leave check mirrors the join check: a member is gone when no current entry
                // matches on role, hardwareID and username.
                val leftList = mutableListOf<RoomMemberInfo>()

                lastMemberList.forEach {
                    if (it.role == OnlineRole.PLANNER.value || it.role == OnlineRole.CONSULTANT.value) {
                        // whether list still contain someone
                        var isAlive = false
                        curInfo.forEach { cur ->
                            if (cur.role == it.role &&
                                cur.hardwareID == it.hardwareID &&
                                cur.username == it.username
                            ) {
                                isAlive = true
                                return@forEach
                            }
                        }
                        if (!isAlive && !leftUsernames.contains(it.username)) {
                            leftUsernames.add(it.username)
                            Log.i(
                                "RoleStateHelper",
                                "left item [ role == ${it.role}, userName == ${it.username}]"
                            )
                            leftList.add(it)
                        }
                    }
                }

                // Join tips are queued ahead of leave tips from the same heartbeat.
                if (joinedList.size == 0 && leftList.size == 0) {
                    Log.i("RoleStateHelper", "joined or left is null")
                } else {
                    if (joinedList.size > 0) {
                        joinedList.forEach {
                            tipQueue.offer(TipItem(true, it))
                        }
                    }

                    if (leftList.size > 0) {
                        leftList.forEach {
                            tipQueue.offer(TipItem(false, it))
                        }
                    }
                }

            }
        }

        // update lastMemberList
        lastMemberList.clear()
        // The baseline keeps every remaining member, including roles that never get tips.
        lastMemberList.addAll(curInfo)

        // The handler is signalled even when nothing was queued; it returns at once if the queue
        // is empty or a tip is showing.
        handler.sendEmptyMessage(updateMessage)

        Log.i(
            "RoleStateHelper",
            "tipQueue size == ${tipQueue.size},lastMemberList size == ${lastMemberList.size}"
        )
    }

    private fun showRoleStateView() {
        if (showRoleStateViewAnimatorSet.isRunning) {
            return
        }

        if (roleStateView.visibility == View.VISIBLE) {
            return
        }

        roleStateView.visibility = View.VISIBLE

        showRoleStateViewAnimatorSet.start()
    }

    private fun hideRoleStateView() {
        if (hideRoleStateViewAnimatorSet.isRunning) {
            return
        }

        if (roleStateView.visibility != View.VISIBLE) {
            return
        }
        hideRoleStateViewAnimatorSet.start()
    }
}
