/*
 * Plays a short reward animation in a dialog during a class. The reward is given directly or
 * decoded from a type string and its sender, and it picks a GIF drawable. Glide loads that GIF
 * into an inflated toast layout, whose caption depends on whether the sender equals teacherName.
 * showPraiseView then shows the layout in an AlertDialog that closes on tap or after two seconds.
 */
package com.allalix.fudaoagora.corev3.attend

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

class AttendGifHelper(private val activity: YxBaseActivity,
                      private val teacherName:String,
                      private val studentName:String) {

    /**
     * The sender picks the table: a sender equal to teacherName gets the praise words, and anyone
     * else gets the student gifts. So "type:1" yields WORD_PRAISE from the teacher but SEND_FLOWER
     * from anyone else. Unknown types, and "type:5" from a non-teacher, give NONE.
     */
    private fun mapReward(type: String, senderId: String): Reward {
        if (senderId == teacherName) {
            return when (type) {
                "type:1" -> Reward.WORD_PRAISE
                "type:2" -> Reward.WORD_666
                "type:3" -> Reward.WORD_STUNNING
                "type:4" -> Reward.WORD_PERFECT
                "type:5" -> Reward.WORD_VERY_GOOD
                else -> Reward.NONE
            }
        } else {
            return when (type) {
                "type:1" -> Reward.SEND_FLOWER
                "type:2" -> Reward.FINGER_HEART
                "type:3" -> Reward.GREAT
                "type:4" -> Reward.THANK_TEACHER
                else -> Reward.NONE
            }
        }
    }

    fun showReward(senderUserId: String, reword: Reward) {
        // Rewards without their own GIF, such as NONE, fall back to the praise GIF.
        val resId = when (reword) {
            Reward.SEND_FLOWER->R.drawable.gif_songhua
            Reward.FINGER_HEART->R.drawable.gif_bixin
            Reward.GREAT->R.drawable.gif_taibangle
            Reward.THANK_TEACHER->R.drawable.gif_xiexie
            Reward.WORD_PRAISE-> R.drawable.gif_dianzan
            Reward.WORD_666-> R.drawable.gif_sixsixsix
            Reward.WORD_STUNNING-> R.drawable.gif_bangbangda
            Reward.WORD_VERY_GOOD-> R.drawable.gif_verygood
            Reward.WORD_PERFECT-> R.drawable.gif_perfect
            else->R.drawable.gif_dianzan
        }
        val view = View.inflate(activity,R.layout.toast_fudao_praise, null)
        val imageView = view.findViewById<ImageView>(R.id.praiseIv)
        val txView = view.findViewById<TextView>(R.id.toast_praiseTv)
        loadGif(imageView, resId)
        // Only the caption differs by sender; both branches show the same dialog.
        if (senderUserId == teacherName){
            txView.text = "老师表扬了学生"
            showPraiseView(view)
        } else {
            txView.text = "学生感谢了老师"
            showPraiseView(view)
        }
    }

    fun showRewardOfType(senderId:String,type:String){
        // Same as showReward, after turning the raw type string into a Reward.
        val reword = mapReward(type, senderId)
        val resId = when (reword) {
            Reward.SEND_FLOWER->R.drawable.gif_songhua
            Reward.FINGER_HEART->R.drawable.gif_bixin
            Reward.GREAT->R.drawable.gif_taibangle
            Reward.THANK_TEACHER->R.drawable.gif_xiexie
            Reward.WORD_PRAISE-> R.drawable.gif_dianzan
            Reward.WORD_666-> R.drawable.gif_sixsixsix
            Reward.WORD_STUNNING-> R.drawable.gif_bangbangda
            Reward.WORD_VERY_GOOD-> R.drawable.gif_verygood
            Reward.WORD_PERFECT-> R.drawable.gif_perfect
            else->R.drawable.gif_dianzan
        }
        val view = View.inflate(activity,R.layout.toast_fudao_praise, null)
        val imageView = view.findViewById<ImageView>(R.id.praiseIv)
        val txView = view.findViewById<TextView>(R.id.toast_praiseTv)
        loadGif(imageView, resId)
        if (senderId == teacherName){
            txView.text = "老师表扬了学生"
            showPraiseView(view)
        } else {
            txView.text = "学生感谢了老师"
            showPraiseView(view)
        }
    }

    private fun showPraiseView(view:View){
        // show() builds and displays the dialog at once, so it is visible before the listener and
        // timer below are set.
        val dialog = AlertDialog.Builder(activity).setView(view).show()
        view.setOnClickListener {
            dismissSafely(dialog)
        }
        // A transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Tap and the 2000 ms timer both call dismissSafely, so whichever comes second meets a
        // dialog that is already closed.
        view.postDelayed( {
            dismissSafely(dialog)
        },2000)
    }

    private fun loadGif(imageView:ImageView, resId:Int){
        // The same drawable serves as placeholder while the GIF decodes, and RESOURCE caches the
        // decoded result on disk for repeat rewards.
        GlideApp.with(activity)
                .asGif()
                .placeholder(resId)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView)
    }

}
