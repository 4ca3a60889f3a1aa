/*
 * Shows a reward animation as a short-lived dialog during a class. A Reward value, or a type
 * string decoded by parseReward, picks a GIF drawable, which Glide loads into an inflated toast
 * layout. The caption depends on whether the sender equals teacherName. showPraiseView then
 * displays the layout in a transparent AlertDialog that closes on tap or after two seconds.
 * showReward and showRewardFromType run the same mapping, inflation and display steps; only the
 * source of the Reward differs.
 */
package com.allalix.fudaoagora.corev1.attend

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
    private val teacherName:String,
    private val studentName: String
) {

    fun showReward(senderUserId:String,reward: Reward){
        // Rewards not listed here, such as NONE, fall back to gif_dianzan.
        val gifResId = when(reward){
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
        val gifImageView =
            praiseView.findViewById<ImageView>(R.id.praiseIv)
        val praiseTv = praiseView.findViewById<TextView>(R.id.toast_praiseTv)
        // Glide loads asynchronously, so the GIF may appear only after the dialog is already on
        // screen.
        loadGif(gifImageView,gifResId)
        // A sender equal to teacherName gets the teacher caption; every other sender gets the
        // student caption.
        if (senderUserId == teacherName){
            //老师
            praiseTv.text = "老师表扬了学生"
            showPraiseView(praiseView)
        }else{
            praiseTv.text = "学生感谢了老师"
            showPraiseView(praiseView)
        }
    }

    /**
     * For example, a sender other than teacherName with "type:3" becomes GREAT and shows
     * gif_taibangle. An unknown string becomes NONE and falls back to gif_dianzan.
     */
    fun showRewardFromType(senderId: String,type:String) {
        val reward = parseReward(type,senderId)
        val gifResId = when(reward){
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
        val gifImageView =
            praiseView.findViewById<ImageView>(R.id.praiseIv)
        val praiseTv = praiseView.findViewById<TextView>(R.id.toast_praiseTv)
        loadGif(gifImageView,gifResId)
        if (senderId == teacherName){
            //老师
            praiseTv.text = "老师表扬了学生"
            showPraiseView(praiseView)
        }else{
            praiseTv.text = "学生感谢了老师"
            showPraiseView(praiseView)
        }

    }

    /**
     * The same type code means a different reward for each sender role. teacherName accepts
     * "type:1" to "type:5", anyone else "type:1" to "type:4", so "type:5" from a non-teacher
     * yields NONE. Matching is exact, so any difference in case or spacing also yields NONE.
     */
    private fun parseReward(type:String,senderId: String):Reward{
        if (senderId == teacherName){
            return when(type){
                "type:1" -> Reward.WORD_PRAISE
                "type:2" -> Reward.WORD_666
                "type:3" -> Reward.WORD_STUNNING
                "type:4" -> Reward.WORD_PERFECT
                "type:5" -> Reward.WORD_VERY_GOOD
                else -> Reward.NONE
            }
        }else{
            return  when(type){
                "type:1" -> Reward.SEND_FLOWER
                "type:2" -> Reward.FINGER_HEART
                "type:3" -> Reward.GREAT
                "type:4" -> Reward.THANK_TEACHER
                else -> Reward.NONE
            }
        }
    }

    /**
     * Each call creates its own dialog, so several rewards in quick succession can stack several
     * dialogs.
     */
    private fun showPraiseView(view: View){
        val dialog = AlertDialog.Builder(activity)
            .setView(view)
            .show()
        view.setOnClickListener {
            dialog.dismissSafely()
        }
        // Makes the dialog window background transparent, so only the inflated layout is visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Auto-dismiss after 2000 ms, posted on the content view. A tap may already have closed
        // the dialog by then, so both paths go through the same dismissSafely call.
        view.postDelayed({
            dialog.dismissSafely()
        },2000)

    }

    private fun loadGif(gifImageView: ImageView, resId: Int) {
        GlideApp
            .with(activity)
            .q()
            .a(resId)
            .load(resId)
            .diskCacheStrategy(DiskCacheStrategy.d)
            .into(gifImageView)
    }
}
