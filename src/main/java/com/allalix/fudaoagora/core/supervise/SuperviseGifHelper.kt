/*
 * Shows a brief reward animation during a supervised session. A reward, given directly or as a
 * type code, is mapped to a GIF drawable and loaded into a freshly inflated praise layout. The
 * layout gets a caption that depends on whether the sender is the teacher, and is then shown in a
 * dialog. Both public entry points run through loadGif and showPraiseView, and the only state is
 * the activity and the names passed to the constructor.
 */
package com.allalix.fudaoagora.core.supervise

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.aifudaolib.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.allalix.base.YxBaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Reward
import com.allalix.utils.GlideApp
import com.allalix.yxdnaui.closeDialog

class SuperviseGifHelper(
        private val activity: YxBaseActivity,
        private val teacherName: String,
        private val studentName: String
) {

    /**
     * Any reward outside the nine listed, such as Reward.NONE, falls back to the praise GIF. The
     * sender counts as the teacher only when senderUserId equals teacherName; every other value
     * gets the student caption.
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
        if (senderUserId == teacherName) {
            praiseTv.text = "老师表扬了学生"
            showPraiseView(praiseView)
        } else {
            praiseTv.text = "学生感谢了老师"
            showPraiseView(praiseView)
        }
    }


    /**
     * Follows the same display path as showReward, but first resolves the reward from a type code.
     * For example, "type:2" from teacherName gives WORD_666 and gif_sixsixsix, while from anyone
     * else it gives FINGER_HEART and gif_bixin; "type:5" from a non-teacher yields NONE and so the
     * praise GIF.
     */
    fun showRewardByType(senderId: String, type: String) {
        val reward = toReward(type, senderId)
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
        val praiseView = View.inflate(activity, R.layout.toast_fudao_praise, null)
        val praiseIv = praiseView.findViewById<ImageView>(R.id.praiseIv)
        val praiseTv = praiseView.findViewById<TextView>(R.id.toast_praiseTv)
        loadGif(praiseIv, gifRes)
        if (senderId == teacherName) {
            praiseTv.text = "老师表扬了学生"
            showPraiseView(praiseView)
        } else {
            praiseTv.text = "学生感谢了老师"
            showPraiseView(praiseView)
        }
    }

    // The same type code maps to a different reward depending on whether the teacher sent it
    private fun toReward(type: String, senderId: String): Reward {
        // Teachers have five codes and other senders four; unknown codes give NONE.
        return if (senderId == teacherName) {
            when (type) {
                "type:1" -> Reward.WORD_PRAISE
                "type:2" -> Reward.WORD_666
                "type:3" -> Reward.WORD_STUNNING
                "type:4" -> Reward.WORD_PERFECT
                "type:5" -> Reward.WORD_VERY_GOOD
                else -> Reward.NONE
            }
        } else {
            when (type) {
                "type:1" -> Reward.SEND_FLOWER
                "type:2" -> Reward.FINGER_HEART
                "type:3" -> Reward.GREAT
                "type:4" -> Reward.THANK_TEACHER
                else -> Reward.NONE
            }
        }

    }

    private fun showPraiseView(view: View) {
        val dialog =
                AlertDialog.Builder(activity)
                        .setView(view)
                        .show()
        view.setOnClickListener { closeDialog(dialog) }
        // The transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The dialog closes on a tap or after 2000 ms, whichever comes first; the timer is posted
        // on the view, so it runs on the main thread.
        view.postDelayed({ closeDialog(dialog) }, 2000)
    }

    private fun loadGif(view: ImageView, gifRes: Int) {
        // The same drawable id is passed to two calls in the chain before the target view is set.
        GlideApp.a(activity)
                .q()
                .a(gifRes)
                .c(gifRes)
                .a(DiskCacheStrategy.d)
                .a(view)
    }
}
