/*
 * Callback that receives the Latex piece the user tapped.
 */
package com.allalix.latex

interface LatexClickListener {
    fun onLatexClick(latex: Latex)
}
