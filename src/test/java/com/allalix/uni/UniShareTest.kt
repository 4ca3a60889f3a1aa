package com.allalix.uni

import android.graphics.Bitmap
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.umeng.socialize.bean.SHARE_MEDIA
import com.allalix.hfs.utils.share.ShareAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The mini-program's picture share sheet (UniShareActivity.start; its caller is on the uni-app side, not in the tree):
 * it offers the share targets, loads the picture for the one tapped and closes once it is shared; a picture that
 * can't be loaded leaves the sheet open; tapping the dimmed screen closes it.
 */
@RunWith(RobolectricTestRunner::class)
class UniShareTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(data: String): UniShareActivity {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        UniShareActivity.start(host, data)
        val sheet = Robolectric.buildActivity(UniShareActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        lay(sheet.window.decorView)
        return sheet
    }

    private fun targets(sheet: UniShareActivity) = sheet.findViewById<RecyclerView>(R.id.grid_dialog_bottom)

    @Test
    fun aTappedTargetGetsThePictureAndTheSheetCloses() {
        val picture = File(app.cacheDir, "uni_share.png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it) }
        val sheet = open(picture.absolutePath)
        val adapter = targets(sheet).adapter as ShareAdapter
        assertEquals(listOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE),
                (0 until adapter.itemCount).map { adapter.getItem(it) })
        targets(sheet).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idleUntil("the sheet closes after sharing") { sheet.isFinishing }
    }

    @Test
    fun aMissingPictureKeepsTheSheetAndTheDimmedScreenClosesIt() {
        val sheet = open(File(app.cacheDir, "none.png").absolutePath)
        targets(sheet).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(sheet.isFinishing)
        sheet.findViewById<android.view.View>(R.id.layout).performClick()
        assertTrue(sheet.isFinishing)
    }
}
