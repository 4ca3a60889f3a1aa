/*
 * Checks that LogWrapper joins the template's values and the event name with & into six fields,
 * writing @ for each empty or null one, and that with no templates both records are empty strings.
 */
package com.allalix.log.wrapper

import org.junit.Assert.assertEquals
import org.junit.Test

class LogWrapperTest {
    private val eventTemplate = object : EventLogTemplate {
        override fun getTimestamp() = "1700000000000"
        override fun getNetworkType() = "WIFI"
        override fun getOperatorName(): String? = null
        override fun getExtraOne() = "0"
        override fun getExtraTwo() = ""
    }

    @Test
    fun eventInfoKeepsSixFieldsWithPlaceholdersForEmptyOnes() {
        assertEquals("1700000000000&@&0&WIFI&@&hello", LogWrapper(null, eventTemplate).buildEventInfo("hello"))
    }

    @Test
    fun withoutTemplatesBothRecordsAreEmpty() {
        assertEquals("", LogWrapper().buildBaseInfo())
        assertEquals("", LogWrapper().buildEventInfo("hello"))
    }
}
