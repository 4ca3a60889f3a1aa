/*
 * Builds two screens from a bare subclass of BaseManagerActivity. It checks that the one set up
 * last is reported as the top activity, and that clearTaskExcept finishes the other one while
 * leaving it open.
 */
package com.allalix.hfs.base

import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseManagerActivityTest {

    /**
     * An empty subclass, so the test exercises only what BaseManagerActivity itself does.
     */
    class Screen : BaseManagerActivity()

    @Test
    fun clearTaskExceptFinishesEveryOtherOpenScreen() {
        val first = Robolectric.buildActivity(Screen::class.java).setup().get()
        val splash = Robolectric.buildActivity(Screen::class.java).setup().get()

        assertSame(splash, BaseManagerActivity.getTopActivity())
        BaseManagerActivity.clearTaskExcept(splash)

        assertTrue(first.isFinishing)
        assertFalse(splash.isFinishing)
    }
}
