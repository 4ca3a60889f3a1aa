/*
 * Checks that YxLogIntercepter turns a registered printer's id at the start of a message into that
 * printer's name as the tag and cuts the id off, and leaves other items unchanged.
 */
package com.allalix.commonlog

import com.elvishew.xlog.LogItem
import org.junit.Assert.assertEquals
import org.junit.Test

class YxLogIntercepterTest {
    @Test
    fun aPrinterIdPrefixBecomesTheTagAndIsCutFromTheMessage() {
        val helper = YxLogger.getInstance().helper
        helper.addPrinter("intercepted", null)
        val id = helper.getPrinterId("intercepted")

        val routed = YxLogIntercepter().intercept(LogItem(3, "FUDAO_TAG", id + "hello"))
        assertEquals("intercepted", routed.tag)
        assertEquals("hello", routed.msg)

        val plain = YxLogIntercepter().intercept(LogItem(3, "FUDAO_TAG", "zzhello"))
        assertEquals("FUDAO_TAG", plain.tag)
        assertEquals("zzhello", plain.msg)
    }
}
