package com.allalix.bosslog

import com.allalix.bosslog.location.LocationHandler
import com.allalix.bosslog.printer.BossLogDecoder
import com.allalix.bosslog.service.quest.BossActions
import com.allalix.commonlog.YxLogger
import com.allalix.commonlog.template.DefaultBaseLogTemplate
import com.allalix.commonlog.utils.JsonUtils
import com.baidu.location.BDLocation
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BossLogTest {

    /**
     * An event logged after start-up lands in the boss_log file as a base line and an event line
     * that the uploader's decoder turns back into the fields it sends, with the position the location
     * service last reported.
     */
    @Test
    fun loggedEventIsWrittenInTheFormTheDecoderReads() {
        val app = RuntimeEnvironment.getApplication()
        YxLogger.getInstance().init(app, false, true, null)
        BossLog.getInstance().init(app, DefaultBaseLogTemplate(app))
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        BossLog.getInstance().startLocation()
        // The location service reports a fix to the handler that startLocation registered.
        val handler = BossLog::class.java.getDeclaredField("locationHandler")
            .apply { isAccessible = true }.get(BossLog.getInstance()) as LocationHandler
        handler.onReceiveLocation(BDLocation().apply { latitude = 39.9; longitude = 116.4 })

        BossLog.getInstance().log("kf_open", "lesson", "42")

        val dir = File(app.externalCacheDir, "bossLog")
        var file: File? = null
        for (i in 0 until 50) {
            file = dir.listFiles()?.firstOrNull { it.readText().contains("kf_open") }
            if (file != null) break
            Thread.sleep(100)
        }
        assertNotNull(file)
        val json = JsonUtils.gson.toJson(BossLogDecoder().decode(file).data as BossActions)
        assertTrue(json, json.contains("\"eventId\":\"kf_open\""))
        assertTrue(json, json.contains("\"resourceModule\":\"lesson\""))
        assertTrue(json, json.contains("\"resourceId\":\"42\""))
        assertTrue(json, json.contains("\"devideType\":\"phone\""))
        assertTrue(json, json.contains("\"lat\":\"39.9\""))
        assertTrue(json, json.contains("\"lng\":\"116.4\""))
    }
}
