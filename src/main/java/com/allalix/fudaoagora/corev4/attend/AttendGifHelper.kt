/*
 * Shows a short animated reward popup in class. A reward, given directly or parsed from a type
 * string and its sender, selects a GIF drawable and a caption, which are shown in a borderless
 * dialog. The sender is compared with teacherName to pick both the reward set and the caption.
 * showReward and showRewardFromType differ only in where the Reward comes from. Both inflate a
 * fresh layout, load the GIF with Glide and hand the view to showPraiseView, which closes the
 * dialog on tap or after two seconds.
 */
package com.allalix.fudaoagora.corev4.attend

import androidx.appcompat.app.AlertDialog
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
    /**
     * The type codes overlap between the two sets, so the sender decides the meaning. For example,
     * "type:2" from teacherName gives WORD_666 and from anyone else FINGER_HEART. "type:5" from a
     * non-teacher, or any unknown code, gives NONE.
     */
    private fun parseReward(type: String, senderId: String): Reward {
        return if (senderId == teacherName) {
            when (type) {
                REWARD_PRAISE -> Reward.WORD_PRAISE
                REWARD_666 -> Reward.WORD_666
                REWARD_STUNNING -> Reward.WORD_STUNNING
                REWARD_VERY_GOOD -> Reward.WORD_VERY_GOOD
                REWARD_PERFECT -> Reward.WORD_PERFECT
                else -> Reward.NONE
            }
        } else {
            when (type) {
                REWARD_FLOWER -> Reward.SEND_FLOWER
                REWARD_HEART -> Reward.FINGER_HEART
                REWARD_GREAT -> Reward.GREAT
                REWARD_THANKS -> Reward.THANK_TEACHER
                else -> Reward.NONE
            }
        }
    }

    fun showReward(
        senderUserId: String,
        reward: Reward
    ) {
        // NONE and any other unmatched reward fall back to the praise GIF, so a popup is still
        // shown for unrecognised rewards.
        val gif = when (reward) {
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
        val rootView =
            View.inflate(activity, R.layout.toast_fudao_praise, null)
        val praiseIv = rootView.findViewById<ImageView>(R.id.praiseIv)
        val praiseTv = rootView.findViewById<TextView>(R.id.toast_praiseTv)
        loadGif(praiseIv, gif)
        // The caption says the teacher praised the student when the sender equals teacherName, and
        // otherwise that the student thanked the teacher.
        if (senderUserId == teacherName) {
            praiseTv.text = "老师表扬了学生"
            showPraiseView(rootView)
        } else {
            praiseTv.text = "学生感谢了老师"
            showPraiseView(rootView)
        }
    }


    /**
     * This is the entry point for rewards that arrive as a raw type string: it parses them with
     * parseReward, then repeats showReward's GIF and caption steps.
     */
    fun showRewardFromType(
        senderId: String, type: String
    ) {
        val reward = parseReward(type, senderId)
        val gif = when (reward) {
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
        val rootView =
            View.inflate(activity, R.layout.toast_fudao_praise, null)
        val praiseIv = rootView.findViewById<ImageView>(R.id.praiseIv)
        val praiseTv = rootView.findViewById<TextView>(R.id.toast_praiseTv)
        loadGif(praiseIv, gif)
        if (senderId == teacherName) {
            praiseTv.text = "老师表扬了学生"
            showPraiseView(rootView)
        } else {
            praiseTv.text = "学生感谢了老师"
            showPraiseView(rootView)
        }
    }

    private fun showPraiseView(praiseView: View) {
        // The dialog is built and shown first, and apply then runs on the shown AlertDialog.
        // Inside the block, this is that dialog, which both the tap listener and the 2000 ms timer
        // close through dismissSafely.
        AlertDialog.Builder(activity)
            .setView(praiseView)
            .show().apply {
                fun dismiss() {
                    dismissSafely(this)
                }
                praiseView.setOnClickListener {
                    dismiss()
                }
                window?.apply {
                    // A transparent window background leaves only the inflated toast layout
                    // visible, without the default dialog frame.
                    setBackgroundDrawableResource(android.R.color.transparent)
                }
                praiseView.postDelayed({
                    dismiss()
                }, 2000)
            }
    }

    private fun loadGif(view: ImageView, gifRes: Int) {
        // Using the same resource as the placeholder keeps the ImageView filled while Glide loads
        // the GIF, and RESOURCE caching keeps the processed resource on disk for later popups.
        GlideApp.with(activity).asGif().placeholder(gifRes).load(gifRes).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(view)
    }

    companion object {

        /**
         * Teacher and student codes share the same strings in pairs; only REWARD_VERY_GOOD has no
         * student counterpart.
         */
        private const val REWARD_PRAISE = "type:1"
        private const val REWARD_FLOWER = "type:1"

        private const val REWARD_666 = "type:2"
        private const val REWARD_HEART = "type:2"

        private const val REWARD_STUNNING = "type:3"
        private const val REWARD_GREAT = "type:3"

        private const val REWARD_PERFECT = "type:4"
        private const val REWARD_THANKS = "type:4"

        private const val REWARD_VERY_GOOD = "type:5"
    }
}
