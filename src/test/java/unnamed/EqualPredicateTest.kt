/*
 * Checks that EqualPredicate matches by equality (a freshly built "a"), rejects null, inverts
 * under negate, and accepts null once or-ed with NullCheckPredicate.
 */
package unnamed

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EqualPredicateTest {
    @Test
    fun matchesEqualValuesAndNegates() {
        val predicate = EqualPredicate("a")
        assertTrue(predicate.test(String(charArrayOf('a'))))
        assertFalse(predicate.test(null))
        assertTrue(predicate.negate().test("b"))
        assertTrue(predicate.or(NullCheckPredicate()).test(null))
    }
}
