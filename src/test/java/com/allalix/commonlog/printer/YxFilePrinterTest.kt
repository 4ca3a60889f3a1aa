/*
 * Tests YxFilePrinter with a custom log printer that opens a generated file on the first write and
 * appends tag:msg lines. Printing runs off the calling thread, so a latch waits for both writes
 * before finishCurrentFile, which must hand the finished file to the backup callback.
 */
package com.allalix.commonlog.printer

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class YxFilePrinterTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun linesAreWrittenOnTheWorkerAndTheFinishedFileGoesToTheCallback() {
        val written = CountDownLatch(2)
        val printer = YxFilePrinter.Builder(folder.root.path)
            .setLogPrinter { level, tag, msg, writer, _, _, fileNameGenerator, _ ->
                if (!writer.isOpen) writer.openFile(fileNameGenerator.generateFileName(level, 1L))
                writer.writeLine("$tag:$msg")
                written.countDown()
            }
            .setFileNameGenerator(object : com.elvishew.xlog.printer.file.naming.FileNameGenerator {
                override fun isFileNameChangeable() = false
                override fun generateFileName(logLevel: Int, timestamp: Long) = "app&u-$timestamp.ing"
            })
            .setBackupCallback { backedUp.add(it) }
            .build()

        printer.println(3, "boss", "one")
        printer.println(3, "boss", "two")
        written.await(5, TimeUnit.SECONDS)
        printer.finishCurrentFile()

        val file = File(folder.root, "app&u-1.ing")
        assertEquals(listOf("boss:one", "boss:two"), file.readLines())
        assertEquals(listOf(file), backedUp)
    }

    /**
     * Filled by the backup callback; as a field it exists before the test builds the printer that
     * captures it.
     */
    private val backedUp = ArrayList<File>()
}
