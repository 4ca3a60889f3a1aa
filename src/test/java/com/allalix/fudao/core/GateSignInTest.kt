package com.allalix.fudao.core

import android.os.Looper
import com.allalix.fudao.core.im.IMEncoder
import com.allalix.liveroomstub.LiveRoomStub
import gate.Base
import gate.Behavior
import gen.ServiceOuterClass
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import scheduling.Room
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GateSignInTest {

    private val stub = LiveRoomStub()

    @After
    fun tearDown() {
        disconnectFDClient(stub)
    }

    /**
     * FDClient finds the gate through its gate list, connects, signs in with the user's token and
     * the client info, and once the gate accepts tells the registered services to sign in; the IM
     * sign-in they send (as IMService does) then goes out to the server.
     */
    @Test
    fun clientSignsInAtTheGateAndThenItsServices() {
        val port = stub.start()
        initFDClient(port, "u-1", "t-1", "小明", "d-1")
        val signedIn = CountDownLatch(1)
        FDClient.register(ServiceOuterClass.Service.IM, object : Service {
            lateinit var sender: Sender
            lateinit var encoder: IMEncoder
            override fun init(config: FDClientConfig, sender: Sender) {
                this.sender = sender
                encoder = IMEncoder(config)
            }
            // called once the gate has accepted the client
            override fun stop() {
                sender.send(encoder.buildAuthPacket())
                signedIn.countDown()
            }
        })

        FDClient.connect()
        // the connect steps go through the main looper: fetch the gates, then connect to them
        val deadline = System.currentTimeMillis() + 20_000
        while (signedIn.count > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            signedIn.await(100, TimeUnit.MILLISECONDS)
        }

        assertTrue("the registered service hears that the gate accepted the client", signedIn.count == 0L)
        val auth = stub.received.first { it.service == 4 && it.type == Base.Type.BH_Auth_VALUE }
        val sentAuth = Behavior.Auth.parseFrom(auth.body)
        assertEquals("t-1", sentAuth.token)
        assertEquals(listOf("d-1", Room.Device.AndroidPhone, Room.APP.Fudao, "1.0"),
                sentAuth.clientInfo.let { listOf(it.deviceId, it.device, it.app, it.appVersion) })
        val imAuth = awaitReceived(3, im.Base.Type.CTR_Auth_VALUE)
        val sentImAuth = im.Control.Auth.parseFrom(imAuth.body)
        assertEquals(listOf("t-1", "小明", im.Control.UserInfo.Role.Student, im.Control.OS.ANDROID_PHONE, "d-1"),
                listOf(sentImAuth.token, sentImAuth.userInfo.nickname, sentImAuth.userInfo.role, sentImAuth.deviceInfo.os, sentImAuth.deviceInfo.deviceId))
    }

    private fun awaitReceived(service: Int, type: Int): LiveRoomStub.Received {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            stub.received.firstOrNull { it.service == service && it.type == type }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing of service $service, type $type reached the server")
    }
}
