/*
 * Checks how LatexKt.joinLines and mergeLists put LatexConst.NEWLINE between lists of latex items.
 */
package com.allalix.latex

import org.junit.Assert.assertEquals
import org.junit.Test

class LatexKtTest {
    private val a = TextLatex("a")
    private val b = TextLatex("b")

    @Test
    fun joinLinesDropsEmptyLinesAndPutsOneNewlineBetween() {
        assertEquals(listOf(a, LatexConst.NEWLINE, b), LatexKt.joinLines(listOf(listOf(a), emptyList(), listOf(b))))
    }

    @Test
    fun mergeListsAddsANewlineOnlyBetweenTwoNonEmptyLists() {
        // An empty first list gives the second list unchanged, with no leading newline.
        assertEquals(listOf(b), LatexKt.mergeLists(emptyList(), listOf(b)))
        assertEquals(listOf(a, LatexConst.NEWLINE, b), LatexKt.mergeLists(listOf(a), listOf(b)))
    }
}
