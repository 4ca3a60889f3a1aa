/*
 * Runs four writer consumers chained by andThen on one StringWriter; "abcdef" shows each writes
 * its value in chain order, the int 'f'.code (102) as the character f.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.StringWriter

class WriterConsumersTest {
    @Test
    fun consumersWriteTheirCapturedValueInOrder() {
        val writer = StringWriter()
        CharArrayWriterConsumer(charArrayOf('a', 'b'))
            .andThen(CharSequenceWriterConsumer("cd"))
            .andThen(CharWriterConsumer('e'))
            .andThen(FilterCollectionWriterConsumer('f'.code))
            .accept(writer)
        assertEquals("abcdef", writer.toString())
    }
}
