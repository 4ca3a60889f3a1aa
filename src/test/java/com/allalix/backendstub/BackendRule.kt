package com.allalix.backendstub

import com.allalix.network.BaseUrl
import android.os.Looper
import java.io.File
import java.nio.file.Files
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in for one test: a fresh data folder served by [stub], with BaseUrl's property pointing at it,
 * stopped and removed after the test (after its @After methods).
 */
class BackendRule : ExternalResource() {
    val stub = BackendStub()
    lateinit var dataDir: File

    override fun before() {
        dataDir = Files.createTempDirectory("backend").toFile()
        System.setProperty(BaseUrl.BACKEND_PROPERTY, stub.start(dataDir))
    }

    override fun after() {
        System.clearProperty(BaseUrl.BACKEND_PROPERTY)
        stub.stop()
        dataDir.deleteRecursively()
    }

    /** Serves [json] at [path] (relative to the data folder, as BackendStub looks it up). */
    fun answer(path: String, json: String) = File(dataDir, path).apply { parentFile!!.mkdirs() }.writeText(json)

    /** Runs the main looper until [value] gives something (the backend answers on other threads). */
    fun <T> waitFor(what: String, value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("$what; sent: ${stub.received.map { it.method + " " + it.path }}")
    }
}
