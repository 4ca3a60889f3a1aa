package com.allalix.latex

/**
 * One piece of a question text: HTML text, or an image (picture, table, formula) whose content is
 * its URL and whose width and height are its size in dp.
 */
interface Latex {
    val content: String
    val type: LatexType
    val width: Int
    val height: Int
}
