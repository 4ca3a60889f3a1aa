/*
 * Checks YxSPManager's stores against Robolectric's SharedPreferences. Values put through a YxSP
 * wrapper are read back through a plain SharedPreferences of the same file name, and another file
 * name does not see them. remove and clear drop values. A YxSP made with no arguments, after the
 * manager has been used, writes to the file named defaultsharepreference.
 */
package com.allalix.yxsp

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class YxSPTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun valuesWrittenThroughOneStoreAreReadThroughAnotherOfTheSameFile() {
        val writer = YxSPManager.getYxSP(context, "prefs_a", Context.MODE_PRIVATE)
        writer.putString("name", "li")
        writer.putBoolean("shown", true)
        writer.putLong("time", 42L)

        // The reader is a separate object for the same file name, so the values must have reached
        // the shared file, not just the wrapper.
        val reader = YxSPManager.getSP(context, "prefs_a", Context.MODE_PRIVATE)
        assertEquals("li", reader.getString("name", null))
        assertEquals(true, reader.getBoolean("shown", false))
        assertEquals(42L, reader.getLong("time", 0L))
        // another file does not see them
        assertEquals(null, YxSPManager.use(context, "prefs_b", Context.MODE_PRIVATE).getString("name", null))
    }

    @Test
    fun removeAndClearDropValues() {
        val sp = YxSPManager.getYxSP(context, "prefs_c", Context.MODE_PRIVATE)
        sp.putInt("a", 1)
        sp.putInt("b", 2)
        sp.remove("a")
        // Removing "a" leaves "b" untouched.
        assertFalse(sp.contains("a"))
        assertEquals(2, sp.getInt("b", 0))
        sp.clear()
        // After clear, the default 0 comes back.
        assertEquals(0, sp.getInt("b", 0))
    }

    @Test
    fun defaultStoreIsTheDefaultPreferenceFile() {
        // The manager is called once before YxSP() is built; the test relies on that call having
        // set it up with the context.
        YxSPManager.getYxSP(context, "any", Context.MODE_PRIVATE)
        YxSP().putInt("class_room_v_4_key", 3)
        val same = YxSPManager.getSP(context, "defaultsharepreference", Context.MODE_PRIVATE)
        assertEquals(3, same.getInt("class_room_v_4_key", 0))
    }
}
