/*
 * Plain-text Latex item of type TEXT, with zero width and height.
 */
package com.allalix.latex

import java.io.Serializable

data class TextLatex(override val content: String) : Latex, Serializable {
    override val type: LatexType = LatexType.TEXT
    override val width: Int = 0
    override val height: Int = 0
}
