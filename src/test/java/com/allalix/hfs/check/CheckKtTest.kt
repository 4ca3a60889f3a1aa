/*
 * Runs CheckKt.check over scripted steps that add their name to a shared list and may call
 * proceed. The order of the list shows which steps ran and whether the final action ran.
 */
package com.allalix.hfs.check

import org.junit.Assert.assertEquals
import org.junit.Test

class CheckKtTest {

    /**
     * A step built with proceeds false records its name but never calls reply.proceed; the second
     * test uses this to show that the chain stops at that step.
     */
    private class Step(private val proceeds: Boolean, private val log: MutableList<String>, private val name: String) : CheckItem {
        override fun check(reply: CheckReply) {
            log.add(name)
            if (proceeds) reply.proceed()
        }

        override fun cancel() {}
    }

    @Test
    fun actionRunsAfterEveryStepInOrder() {
        val log = mutableListOf<String>()
        CheckKt.check(listOf(Step(true, log, "version"), Step(true, log, "pop"))) { log.add("done") }
        assertEquals(listOf("version", "pop", "done"), log)
    }

    @Test
    fun stepThatDoesNotProceedStopsTheChain() {
        val log = mutableListOf<String>()
        CheckKt.check(listOf(Step(false, log, "version"), Step(true, log, "pop"))) { log.add("done") }
        assertEquals(listOf("version"), log)
    }
}
