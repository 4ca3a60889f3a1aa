/*
 * Shows a short animated praise popup during a class. A reward, given directly or parsed from a
 * "type:N" string, selects a GIF drawable, which is loaded into a freshly inflated toast layout
 * and shown in a transparent dialog. The sender id is compared with teacherName both to pick the
 * caption and, for parsed types, to pick the reward table. Each popup closes on tap or after two
 * seconds.
 */
package com.allalix.fudaoagora.core.attend

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aifudaolib.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.allalix.base.YxBaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Reward
import com.allalix.utils.GlideApp
import com.allalix.yxdnaui.dismissSafely

class AttendGifHelper(
    private val activity: YxBaseActivity,
    private val teacherName: String,
    private val studentName: String
) {


    fun showRewardPraise(senderUserId: String, reword: Reward) {
        // Rewards not listed here, such as NONE, fall back to the same GIF as WORD_PRAISE.
        val gifId = when (reword) {
            Reward.WORD_PRAISE -> {
                R.drawable.gif_dianzan
            }
            Reward.WORD_666 -> {
                R.drawable.gif_sixsixsix
            }
            Reward.WORD_STUNNING -> {
                R.drawable.gif_bangbangda
            }
            Reward.WORD_VERY_GOOD -> {
                R.drawable.gif_verygood
            }
            Reward.WORD_PERFECT -> {
                R.drawable.gif_perfect
            }
            Reward.SEND_FLOWER -> {
                R.drawable.gif_songhua
            }
            Reward.FINGER_HEART -> {
                R.drawable.gif_bixin
            }
            Reward.GREAT -> {
                R.drawable.gif_taibangle
            }
            Reward.THANK_TEACHER -> {
                R.drawable.gif_xiexie
            }
            else -> {
                R.drawable.gif_dianzan
            }
        }

        // A new layout and dialog are created on every call, so praises arriving close together
        // each get their own popup.
        val praiseView = View.inflate(activity, R.layout.toast_fudao_praise, null)
        val iv = praiseView.findViewById<ImageView>(R.id.praiseIv)
        val tv = praiseView.findViewById<TextView>(R.id.toast_praiseTv)
        loadGif(iv, gifId)
        // Only an exact match with teacherName gets the teacher caption; any other sender id gets
        // the student caption.
        when (senderUserId) {
            teacherName -> {
                tv.text = "老师表扬了学生"
                showPraiseView(praiseView)
            }
            else -> {
                tv.text = "学生感谢了老师"
                showPraiseView(praiseView)
            }
        }
    }

    /**
     * type:1 type:2 type:3 type:4
     */
    fun showTypePraise(senderId: String, type: String) {

        // Example: "type:4" from the teacher gives WORD_PERFECT, but from anyone else it gives
        // THANK_TEACHER. An unrecognised type gives NONE and therefore the fallback GIF.
        val reward = parseReward(type, senderId)
        // This table duplicates the one in showRewardPraise, so a change to one has to be made in
        // both.
        val gifId = when (reward) {
            Reward.WORD_PRAISE -> {
                R.drawable.gif_dianzan
            }
            Reward.WORD_666 -> {
                R.drawable.gif_sixsixsix
            }
            Reward.WORD_STUNNING -> {
                R.drawable.gif_bangbangda
            }
            Reward.WORD_VERY_GOOD -> {
                R.drawable.gif_verygood
            }
            Reward.WORD_PERFECT -> {
                R.drawable.gif_perfect
            }
            Reward.SEND_FLOWER -> {
                R.drawable.gif_songhua
            }
            Reward.FINGER_HEART -> {
                R.drawable.gif_bixin
            }
            Reward.GREAT -> {
                R.drawable.gif_taibangle
            }
            Reward.THANK_TEACHER -> {
                R.drawable.gif_xiexie
            }
            else -> {
                R.drawable.gif_dianzan
            }
        }

        val praiseView = View.inflate(activity, R.layout.toast_fudao_praise, null)
        val iv = praiseView.findViewById<ImageView>(R.id.praiseIv)
        val tv = praiseView.findViewById<TextView>(R.id.toast_praiseTv)
        loadGif(iv, gifId)
        when (senderId) {
            teacherName -> {
                tv.text = "老师表扬了学生"
                showPraiseView(praiseView)
            }
            else -> {
                tv.text = "学生感谢了老师"
                showPraiseView(praiseView)
            }
        }
    }

    // The same type string maps to a teacher reward or a student reward depending on the sender
    private fun parseReward(type: String, sendUserId: String): Reward {
        when (sendUserId) {
            teacherName -> {

                // The teacher table has five entries, including "type:5".
                return when (type) {
                    "type:1" -> Reward.WORD_PRAISE
                    "type:2" -> Reward.WORD_666
                    "type:3" -> Reward.WORD_STUNNING
                    "type:4" -> Reward.WORD_PERFECT
                    "type:5" -> Reward.WORD_VERY_GOOD
                    else -> Reward.NONE
                }
            }
            else -> {
                // The student table stops at "type:4", so "type:5" from a non-teacher becomes
                // NONE.
                return when (type) {
                    "type:1" -> Reward.SEND_FLOWER
                    "type:2" -> Reward.FINGER_HEART
                    "type:3" -> Reward.GREAT
                    "type:4" -> Reward.THANK_TEACHER
                    else -> Reward.NONE
                }
            }
        }
    }

    private fun showPraiseView(view: View) {
        // show() builds and displays the dialog at once, so the dialog already exists when the tap
        // and timer callbacks below capture it.
        val dialog = AlertDialog.Builder(activity).setView(view).show()
        view.setOnClickListener {
            dialog.dismissSafely()
        }
        // The transparent window background leaves only the inflated layout visible, without the
        // default dialog panel.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // After 2000 ms the dialog is closed. If it was already tapped away, dismissSafely is
        // called a second time on a dismissed dialog.
        view.postDelayed({
            dialog.dismissSafely()
        }, 2000)
    }

    private fun loadGif(view: ImageView, gifId: Int) {
        // Loading goes through GlideApp.with(activity), so the request is bound to that activity's
        // lifecycle.
        GlideApp.with(activity)
            .q()
            .a(gifId)
            .c(gifId)
            .a(DiskCacheStrategy.d)
            .a(view)
    }
}
