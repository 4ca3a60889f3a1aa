// Stand-in for Anko (org.jetbrains.anko): only the members the code calls.
package org.jetbrains.anko

open class AnkoException(message: String = "") : RuntimeException(message)
