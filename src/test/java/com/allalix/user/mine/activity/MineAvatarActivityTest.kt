package com.allalix.user.mine.activity

import com.allalix.hfs4p.homepage.awaitStart
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendStub
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.mine.activity.PersonalInfoActivity
import com.allalix.network.BaseUrl
import com.allalix.user.R
import com.allalix.yxrequest.YxServerAPI
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * H-020: from personal info the parent opens the avatar page, picks one of the offered avatars and
 * saves it; the choice goes to the backend and the saved avatar is the new one.
 */
@RunWith(RobolectricTestRunner::class)
class MineAvatarActivityTest {
    private val stub = BackendStub()
    private lateinit var dataDir: File
    private lateinit var base: String

    @Before
    fun setUp() {
        dataDir = Files.createTempDirectory("backend").toFile()
        base = stub.start(dataDir)
        System.setProperty(BaseUrl.BACKEND_PROPERTY, base)
        YxServerAPI.getInstance().init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        System.clearProperty(BaseUrl.BACKEND_PROPERTY)
        stub.stop()
        dataDir.deleteRecursively()
    }

    private fun answer(path: String, json: String) =
            File(dataDir, path).apply { parentFile!!.mkdirs() }.writeText(json)

    @Test
    fun pickingAnAvatarAndSavingItStoresTheNewAvatar() {
        val first = "${base}avatars/1.png"
        val second = "${base}avatars/2.png"
        answer("v2/user-center/user-snapshot.get.json", """{"code":0,"msg":"","data":{"avatar":"$first?v=1"}}""")
        answer("v2/user-center/avatars.get.json", """{"code":0,"msg":"","data":{"avatars":["$first","$second"]}}""")
        val personal = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        idleUntil("the avatar") { HfsCommonPref.getUserAvatar().isNotEmpty() }
        personal.findViewById<View>(com.allalix.hfs4p.R.id.rl_personal_avatar).performClick()
        val opened = awaitStart { shadowOf(personal).nextStartedActivityForResult }.intent
        assertEquals(MineAvatarActivity::class.java.name, opened.component!!.className)

        val activity = Robolectric.buildActivity(MineAvatarActivity::class.java, opened).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.ivAvatarRecyclerView)
        idleUntil("the avatar choices") { grid.adapter!!.itemCount == 2 }
        grid.measure(0, 0)
        grid.layout(0, 0, 1000, 1000)
        answer("v2/user-center/user-snapshot.get.json", """{"code":0,"msg":"","data":{"avatar":"$second"}}""")
        grid.getChildAt(1).performClick()
        activity.findViewById<View>(R.id.btnSave).performClick()
        idleUntil("the chosen avatar") { HfsCommonPref.getUserAvatar() == second }

        val save = stub.received.last { it.path == "/v2/user-center/user-snapshot" }
        assertTrue(save.query!!, save.query!!.startsWith("avatar="))
        assertEquals(second, HfsCommonPref.getUserAvatar())
        assertEquals(1001, shadowOf(activity).resultCode)
        assertEquals(second, shadowOf(activity).resultIntent.getStringExtra(MineAvatarActivity.AVATAR_KEY))
    }
}
