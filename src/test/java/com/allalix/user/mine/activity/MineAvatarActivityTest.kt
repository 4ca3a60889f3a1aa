/*
 * Runs the avatar change against a stubbed backend. Personal info loads the current avatar from
 * the snapshot answer. Its avatar row starts MineAvatarActivity for a result, and that screen
 * fills its grid from the avatars answer. Saving sends the pick and reloads the snapshot. The
 * snapshot answer is swapped just before saving, so the reload returns the second avatar, which
 * must then appear in HfsCommonPref and in the screen's result.
 */
package com.allalix.user.mine.activity

import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitStart
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.mine.activity.PersonalInfoActivity
import com.allalix.network.BaseUrl
import com.allalix.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From personal info the parent opens the avatar page, picks one of the offered avatars and
 * saves it; the choice goes to the backend and the saved avatar is the new one.
 */
@RunWith(RobolectricTestRunner::class)
class MineAvatarActivityTest {
    /**
     * The backend rule runs first so its stub already answers when Screens opens activities.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    /**
     * The stub's base URL comes from a system property; the !! fails the test at once when it is
     * absent, and the avatar URLs are built on it.
     */
    private val base get() = System.getProperty(BaseUrl.BACKEND_PROPERTY)!!

    @Test
    fun pickingAnAvatarAndSavingItStoresTheNewAvatar() {
        val first = "${base}avatars/1.png"
        val second = "${base}avatars/2.png"
        // The ?v=1 suffix makes the starting avatar differ from both choices, so the final
        // equality can only hold after the refreshed snapshot arrives.
        backend.answer("v2/user-center/user-snapshot.get.json", """{"code":0,"msg":"","data":{"avatar":"$first?v=1"}}""")
        backend.answer("v2/user-center/avatars.get.json", """{"code":0,"msg":"","data":{"avatars":["$first","$second"]}}""")
        val personal = screens.open(PersonalInfoActivity::class.java)
        // The page has its avatar in the preference before the row is tapped.
        idleUntil("the avatar") { HfsCommonPref.getUserAvatar().isNotEmpty() }
        personal.findViewById<View>(com.allalix.hfs4p.R.id.rl_personal_avatar).performClick()
        // awaitStart waits for the intent personal info started for a result, and Screens starts
        // the avatar screen from that intent.
        val activity = screens.started(MineAvatarActivity::class.java, awaitStart { shadowOf(personal).nextStartedActivityForResult }.intent)
        val grid = activity.findViewById<RecyclerView>(R.id.ivAvatarRecyclerView)
        idleUntil("the avatar choices") { grid.adapter!!.itemCount == 2 }
        // Manual layout gives the grid child views to click; 1000 by 1000 is room enough for both
        // choices.
        grid.measure(0, 0)
        grid.layout(0, 0, 1000, 1000)
        // Swapped before saving, so the snapshot read that follows the save carries the second
        // avatar.
        backend.answer("v2/user-center/user-snapshot.get.json", """{"code":0,"msg":"","data":{"avatar":"$second"}}""")
        grid.getChildAt(1).performClick()
        activity.findViewById<View>(R.id.btnSave).performClick()
        idleUntil("the chosen avatar") { HfsCommonPref.getUserAvatar() == second }

        // The snapshot loads use the same path, so last() selects the latest request, the save.
        val save = stub.received.last { it.path == "/v2/user-center/user-snapshot" }
        // The pick travels as an avatar query parameter; the query is also the failure message.
        assertTrue(save.query!!, save.query!!.startsWith("avatar="))
        assertEquals(second, HfsCommonPref.getUserAvatar())
        // 1001 is the result code the avatar screen sets once the save is done.
        assertEquals(1001, shadowOf(activity).resultCode)
        assertEquals(second, shadowOf(activity).resultIntent.getStringExtra(MineAvatarActivity.AVATAR_KEY))
    }
}
