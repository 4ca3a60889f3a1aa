/*
 * Shows a reward as a GIF with a caption in a short-lived transparent dialog over the activity.
 * Callers pass either a ready Reward to showReward or a sender id and a type code to
 * showRewardOfType, which turns the code into a Reward first. Both paths pick a GIF drawable,
 * inflate the praise layout, load the GIF with Glide and hand the view to showPraiseView.
 * Comparing the sender id with teacherName decides both the reward table and the caption.
 */
package com.allalix.fudaoagora.corev4.supervise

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

class SuperviseGifHelper(private val activity: YxBaseActivity,
                         private val teacherName: String,
                         private val studentName: String){
    // Teacher and student share the same type codes, mapped to different rewards
    private fun resolveReward(type: String, senderId: String): Reward {
        // Any sender other than teacherName, studentName or not, uses the student table; a
        // student's "type:5" therefore gives NONE, since that table stops at four codes.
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
            return when(type){
                "type:1" -> Reward.SEND_FLOWER
                "type:2" -> Reward.FINGER_HEART
                "type:3" -> Reward.GREAT
                "type:4" -> Reward.THANK_TEACHER
                else -> Reward.NONE
            }
        }
    }

    fun showReward(senderUserId:String, reword: Reward) {
        // NONE and any reward not listed here fall back to the same GIF as WORD_PRAISE, so a
        // dialog still appears for an unknown reward.
        val gif =  when(reword){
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
         // Inflated with no parent because the dialog becomes its container in showPraiseView.
         val  toastView=  View.inflate(activity, R.layout.toast_fudao_praise, null)
        val praiseIv =toastView.findViewById<ImageView>(R.id.praiseIv)
        val toast_praiseTv =toastView.findViewById<TextView>(R.id.toast_praiseTv)
        loadGif(praiseIv,gif)
        // The caption reads "teacher praised student" when the sender is the teacher and "student
        // thanked teacher" otherwise.
        if(senderUserId==teacherName){
            toast_praiseTv.text="老师表扬了学生"
            showPraiseView(toastView)
        }else{
            toast_praiseTv.text="学生感谢了老师"
            showPraiseView(toastView)
        }
    }
    fun showRewardOfType(senderId:String, type:String) {
        // For example, "type:2" from teacherName resolves to WORD_666 and then to gif_sixsixsix.
        val reword = resolveReward(type, senderId)
        val gif =  when(reword){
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
        val toastView=  View.inflate(activity, R.layout.toast_fudao_praise, null)
        val praiseIv =toastView.findViewById<ImageView>(R.id.praiseIv)
        val toast_praiseTv =toastView.findViewById<TextView>(R.id.toast_praiseTv)
        loadGif(praiseIv, gif)
        if(senderId==teacherName){
            toast_praiseTv.text="老师表扬了学生"
            showPraiseView(toastView)
        }else{
            toast_praiseTv.text="学生感谢了老师"
            showPraiseView(toastView)
        }
    }

    private fun showPraiseView(toastView: View) {
        // show() builds and displays at once, so each call opens its own dialog and rewards that
        // arrive close together stack.
        val dialog = AlertDialog.Builder(activity).setView(toastView).show()
        toastView.setOnClickListener {
            dismissSafely(dialog)
        }
        // The transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent);
        // Closes after 2000 ms. A tap can close it sooner, and then this timer still calls
        // dismissSafely.
        toastView.postDelayed({
            dismissSafely(dialog)
        },2000)
    }

    private fun loadGif(imageView: ImageView, gifRes:Int){
        // The same drawable is the placeholder and the source. RESOURCE caches the decoded result
        // on disk.
        GlideApp.with(activity)
                .asGif()
                .placeholder(gifRes)
                .load(gifRes)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView)
    }
}
