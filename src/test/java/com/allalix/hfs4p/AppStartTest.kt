package com.allalix.hfs4p

import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs4p.start.launcher.ParentSplashActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun firstLaunchAsksForPrivacyConsent() {
        // The preference store is a static opened with the first test's context, so it outlives a test.
        HfsCommonPref.savePrivacyAgreed(false)
        Robolectric.buildActivity(ParentSplashActivity::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
    }
}
