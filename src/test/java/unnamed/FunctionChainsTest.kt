/*
 * Pins the order each chain applies its two functions in, starting from 3: ComposedFunctionChain
 * gives (3+1)*2 = 8, ThenFunctionChain gives 3*2+1 = 7, and andThen feeds the chain's 8 to the
 * next function, giving "v8".
 */
package unnamed

import org.apache.commons.io.function.IOFunction
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.function.Function

class FunctionChainsTest {
    private val plusOne = IOFunction<Any, Any> { (it as Int) + 1 }
    private val twice = Function<Any, Any> { (it as Int) * 2 }

    @Test
    fun composedChainAppliesFirstThenSecond() {
        assertEquals(8, ComposedFunctionChain(plusOne, twice).apply(3))
    }

    @Test
    fun thenChainAppliesSecondThenFirst() {
        assertEquals(7, ThenFunctionChain(plusOne, twice).apply(3))
    }

    @Test
    fun defaultAndThenRunsTheChainBeforeTheNextFunction() {
        val next = IOFunction<Any, Any> { "v$it" }
        assertEquals("v8", ComposedFunctionChain(plusOne, twice).andThen(next).apply(3))
    }
}
