/*
 * Builds MemberUpgradeActivity under Robolectric, taps its right header container and checks the
 * share dialog that follows: its share_rv list must hold exactly four channels in a fixed order,
 * and tapping the third row must close the dialog. The activity controller is kept in a field so
 * tearDown can run the page through pause, stop and destroy once the test ends.
 */
package com.allalix.user.mine.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.allalix.hfs.utils.share.ShareAdapter
import com.allalix.user.R
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The member upgrade page (a prize's page) shares itself: its share button offers WeChat, Moments, QQ and
 * QQ zone, and choosing one hands the share on (to WeChat's SDK or Umeng's) and closes the choice.
 */
@RunWith(RobolectricTestRunner::class)
class MemberUpgradeShareTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Null until the test builds the activity; the safe calls in tearDown then skip the lifecycle
     * steps.
     */
    private var screen: ActivityController<MemberUpgradeActivity>? = null

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
    }

    @Test
    fun theShareButtonOffersFourChannelsAndAChoiceClosesIt() {
        val intent = Intent(app, MemberUpgradeActivity::class.java).putExtra("url", "http://127.0.0.1:9/upgrade")
        val page = Robolectric.buildActivity(MemberUpgradeActivity::class.java, intent).setup().also { screen = it }.get()
        page.findViewById<android.view.View>(R.id.rightContainer).performClick()
        // Drains the main looper so the dialog the click posts is showing before getLatestDialog
        // reads it.
        ShadowLooper.idleMainLooper()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val channels = dialog.findViewById<RecyclerView>(R.id.share_rv)
        val adapter = channels.adapter as ShareAdapter
        // The order is checked as well as the set, so adapter position 2 is QQ, the row tapped
        // below.
        assertEquals(listOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE),
                (0 until adapter.itemCount).map { adapter.getItem(it) })
        // Robolectric does not lay views out on its own; without measure and layout the list has
        // no child views and getChildAt(2) would be null.
        channels.measure(0, 0); channels.layout(0, 0, 1080, 400)
        channels.getChildAt(2).performClick()
        ShadowLooper.idleMainLooper()

        // Only the dismissal is checked here, not what the chosen channel does with the share.
        assertFalse(dialog.isShowing)
    }
}
