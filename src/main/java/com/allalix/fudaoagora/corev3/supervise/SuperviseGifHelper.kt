/*
 * Turns a reward event into a short animated GIF popup over the activity. showRewardOfType first
 * resolves a type string and sender into a Reward, then takes the same path as showReward: pick a
 * GIF drawable, inflate the praise layout, load the GIF with Glide and show it in a dialog.
 * Whether the sender equals teacherName decides both the reward table and the caption. The
 * activity and both names are fixed at construction and shared by every call.
 */
package com.allalix.fudaoagora.corev3.supervise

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

class SuperviseGifHelper(private val activity: YxBaseActivity, private val teacherName: String, private val studentName: String) {


    // Messages from the teacher map to praise words, all others to student thanks
    private fun resolveReward(type: String, senderId: String): Reward {
        // The sender is matched against teacherName, so the caller must pass senders in the same
        // form as that name.
        if (senderId == teacherName) {
            when (type) {
                "type:1" -> return Reward.WORD_PRAISE
                "type:2" -> return Reward.WORD_666
                "type:3" -> return Reward.WORD_STUNNING
                "type:4" -> return Reward.WORD_PERFECT
                "type:5" -> return Reward.WORD_VERY_GOOD
            }
        } else {
            when (type) {
                "type:1" -> return Reward.SEND_FLOWER
                "type:2" -> return Reward.FINGER_HEART
                "type:3" -> return Reward.GREAT
                "type:4" -> return Reward.THANK_TEACHER
            }
        }
        // Reached for any unlisted type, such as "type:5" from a student, since the student table
        // stops at "type:4".
        return Reward.NONE
    }

    fun showReward(senderUserId: String, reword: Reward) {
        // NONE and any other unmatched reward fall to the praise GIF, so an unknown type still
        // shows an animation.
        val gif = when (reword) {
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
        // Inflated with no parent, because the dialog becomes the view's container.
        val rewardView = View.inflate(activity, R.layout.toast_fudao_praise, null)
        val praiseImage = rewardView.findViewById<ImageView>(R.id.praiseIv)
        val praiseText = rewardView.findViewById<TextView>(R.id.toast_praiseTv)
        loadGif(praiseImage, gif)
        // The caption depends only on the sender, not on the reward, so a teacher sending a
        // student-side reward still gets the teacher caption.
        if (senderUserId == teacherName) {
            praiseText.text = "老师表扬了学生"
            showPraiseDialog(rewardView)
        } else {
            praiseText.text = "学生感谢了老师"
            showPraiseDialog(rewardView)
        }
    }

    fun showRewardOfType(senderId: String, type: String) {
        // After this lookup the method repeats showReward step for step, so changes to either must
        // be made in both.
        val reword = resolveReward(type, senderId)
        val gif = when (reword) {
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
        val rewardView = View.inflate(activity, R.layout.toast_fudao_praise, null)
        val praiseImage = rewardView.findViewById<ImageView>(R.id.praiseIv)
        val praiseText = rewardView.findViewById<TextView>(R.id.toast_praiseTv)
        loadGif(praiseImage, gif)
        if (senderId == teacherName) {
            praiseText.text = "老师表扬了学生"
            showPraiseDialog(rewardView)
        } else {
            praiseText.text = "学生感谢了老师"
            showPraiseDialog(rewardView)
        }
    }

    // Shows the view in a transparent dialog that closes on tap or after two seconds
    private fun showPraiseDialog(view: View) {
        val builder = AlertDialog.Builder(activity)
        // The dialog is shown before its window background is set, because the window is only
        // reached through the shown dialog.
        val dialog = builder.setView(view).show()
        view.setOnClickListener {
            dismissSafely(dialog)
        }
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The timer runs on the dialog's own view; a tap before the two seconds end means
        // dismissSafely is called twice on the same dialog.
        view.postDelayed({
            dismissSafely(dialog)
        }, 2000)
    }

    private fun loadGif(view: ImageView, i: Int) {
        // The same drawable id serves as placeholder and source, so the still image appears until
        // the GIF is decoded.
        GlideApp.with(activity).asGif().placeholder(i).load(i).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(view)
    }
}
