/*
 * Message-less exception for repeated initialisation; it is declared open so it can be subclassed.
 */
package com.allalix.fudao.v1

open class DuplicateInitException : Exception()
