/*
 * Declares fourteen font constants: four each for the Courier, Helvetica and Times families, plus
 * Symbol and Zapf Dingbats.
 */
package com.allalix.hfs4p.pdf;

public enum CoreFont {
    COURIER,
    COURIER_BOLD,
    COURIER_OBLIQUE,
    COURIER_BOLD_OBLIQUE,
    HELVETICA,
    HELVETICA_BOLD,
    HELVETICA_OBLIQUE,
    HELVETICA_BOLD_OBLIQUE,
    TIMES_ROMAN,
    TIMES_BOLD,
    TIMES_ITALIC,
    TIMES_BOLD_ITALIC,
    SYMBOL,
    ZAPF_DINGBATS;
}
