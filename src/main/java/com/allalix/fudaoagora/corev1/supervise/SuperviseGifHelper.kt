/*
 * Shows a reward animation in a dialog over the activity. A reward, either passed in directly or
 * decoded from a type code whose meaning depends on whether the sender is the teacher, picks an
 * animated drawable that is loaded into a newly inflated praise layout. The sender picks the
 * caption. The dialog then shows with a transparent background, closes on tap and closes itself
 * after two seconds. The only shared state is the activity and the teacher name used to tell
 * senders apart.
 */
package com.allalix.fudaoagora.corev1.supervise

import android.support.v4.app.FragmentActivity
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

/**
 * Sender ids are compared with teacherName as plain strings, so any id that is not exactly equal
 * is treated as the student side.
 */
class SuperviseGifHelper(
    private val activity: YxBaseActivity,
    private val teacherName: String,
    private val studentName: String
) {

    /**
     * Example: a teacher sending "type:4" maps to WORD_PERFECT and shows gif_perfect, while a
     * student sending "type:4" maps to THANK_TEACHER and shows gif_xiexie.
     */
    fun showRewardByType(senderId: String, type: String) {
        val reward = mapRewardType(type, senderId)
        // Reward.NONE, and any reward not listed here, falls to the else branch and shows the
        // praise animation.
        val gifRes = when (reward) {
            Reward.WORD_PRAISE -> R.drawable.gif_dianzan
            Reward.WORD_666 -> R.drawable.gif_sixsixsix
            Reward.WORD_STUNNING -> R.drawable.gif_bangbangda
            Reward.WORD_VERY_GOOD -> R.drawable.gif_verygood
            Reward.WORD_PERFECT -> R.drawable.gif_perfect
            Reward.SEND_FLOWER -> R.drawable.gif_songhua
            Reward.FINGER_HEART -> R.drawable.gif_bixin
            Reward.GREAT -> R.drawable.gif_taibangle
            Reward.THANK_TEACHER -> R.drawable.gif_xiexie
            else -> R.drawable.gif_dianzan
        }
        // The layout is inflated without a parent, so each call builds a fresh view that only the
        // dialog holds.
        val praiseView = View.inflate(activity, R.layout.toast_fudao_praise, null)
        val praiseIv = praiseView.findViewById<ImageView>(R.id.praiseIv)
        val praiseTv = praiseView.findViewById<TextView>(R.id.toast_praiseTv)
        loadGif(praiseIv, gifRes)
        when (senderId) {
            teacherName -> {
                praiseTv.text = "老师表扬了学生"
                showPraiseView(praiseView)
            }
            else -> {
                praiseTv.text = "学生感谢了老师"
                showPraiseView(praiseView)
            }
        }
    }

    /**
     * Takes an already decoded reward, so no type code mapping happens here and the sender id only
     * chooses the caption.
     */
    fun showReward(senderUserId: String, reword: Reward) {
        val gifRes = when (reword) {
            Reward.WORD_PRAISE -> R.drawable.gif_dianzan
            Reward.WORD_666 -> R.drawable.gif_sixsixsix
            Reward.WORD_STUNNING -> R.drawable.gif_bangbangda
            Reward.WORD_VERY_GOOD -> R.drawable.gif_verygood
            Reward.WORD_PERFECT -> R.drawable.gif_perfect
            Reward.SEND_FLOWER -> R.drawable.gif_songhua
            Reward.FINGER_HEART -> R.drawable.gif_bixin
            Reward.GREAT -> R.drawable.gif_taibangle
            Reward.THANK_TEACHER -> R.drawable.gif_xiexie
            else -> R.drawable.gif_dianzan
        }
        val praiseView = View.inflate(activity, R.layout.toast_fudao_praise, null)
        val praiseIv = praiseView.findViewById<ImageView>(R.id.praiseIv)
        val praiseTv = praiseView.findViewById<TextView>(R.id.toast_praiseTv)
        loadGif(praiseIv, gifRes)
        when (senderUserId) {
            teacherName -> {
                praiseTv.text = "老师表扬了学生"
                showPraiseView(praiseView)
            }
            else -> {
                praiseTv.text = "学生感谢了老师"
                showPraiseView(praiseView)
            }
        }
    }


    private fun showPraiseView(view: View) {
        // show() displays the dialog at once, before the tap listener and the background change
        // below are applied.
        val dialog: android.support.v7.app.AlertDialog = AlertDialog.Builder(activity).setView(view).show()
        // Both a tap and the delayed timer dismiss the same dialog, so whichever comes second
        // calls dismissSafely on a dialog that may already be closed.
        view.setOnClickListener { dialog.dismissSafely() }
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // Clearing the window background leaves only the inflated layout visible instead
                // of the default dialog frame.
                window.setBackgroundDrawableResource(android.R.color.transparent)
            }
        }
        // Close the praise dialog automatically after two seconds
        view.postDelayed({ dialog.dismissSafely() }, 2000)
    }

    private fun loadGif(view: ImageView, resId: Int) {

        // The activity is cast to FragmentActivity for Glide, and this cast throws if the activity
        // is not one. The same resource id is passed twice in the chain, which ends by loading
        // into the given view.
        GlideApp.with(activity as FragmentActivity)
                .q()
                .a(resId)
                .c(resId)
                .a(DiskCacheStrategy.d)
                .a(view)

    }

    // Type codes sent by the teacher are praises, any other sender's are thanks to the teacher
    private fun mapRewardType(type: String, senderId: String): Reward {
        if (senderId == teacherName) {
            // The teacher's table has five codes, but the other side's table has only four, so a
            // student sending "type:5" maps to NONE.
            return when (type) {
                "type:1" -> Reward.WORD_PRAISE
                "type:2" -> Reward.WORD_666
                "type:3" -> Reward.WORD_STUNNING
                "type:4" -> Reward.WORD_PERFECT
                "type:5" -> Reward.WORD_VERY_GOOD
                else -> Reward.NONE
            }
        } else {
            // Codes outside this table, including any unknown format, map to NONE, which then
            // shows the default praise animation.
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
