/*
 * The four values a Latex piece's type can take.
 */
package com.allalix.latex

enum class LatexType {
    TEXT,
    IMAGE,
    TABLE,
    LATEX
}
