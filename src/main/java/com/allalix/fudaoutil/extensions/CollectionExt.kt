/*
 * List helpers: in-place removal by predicate, an optional transform, and a sorted string built
 * from element characters.
 */
package com.allalix.fudaoutil.extensions

/**
 * Returns true if at least one element was removed. Going through the iterator avoids a concurrent
 * modification error while removing during the loop.
 */
fun <T> MutableList<T>.removeWhen(filter: (T) -> Boolean): Boolean {
    val it = iterator()
    var remove = false
    while (it.hasNext()) {
        if (filter(it.next())) {
            it.remove()
            remove = true
        }
    }
    return remove
}

/**
 * Transforms this collection into another `List` when `condition == true`, or returns this itself.
 */
inline fun <T> List<T>.doWhen(condition: Boolean, transformer: (List<T>) -> List<T>): List<T> =
    if (condition) {
        transformer(this)
    } else {
        this
    }

fun <T> List<T>.joinToSortedString(ignoreWhiteSpace: Boolean = true,
                                   distinct: Boolean = true,
                                   transformer: (T) -> String): String {
    // Example: ["b a", "ca"] with identity gives "b aca". Whitespace removal gives "baca", and
    // distinct then yields "abc"; without distinct the result is "aabc".
    return this.joinToString("") { transformer(it) }.asIterable()
        .run {
            if (ignoreWhiteSpace) filterNot { it.isWhitespace() } else this
        }
        .run {
            if (distinct) toSortedSet() else this
        }
        .sorted()
        .joinToString("") { it.toString() }
}
