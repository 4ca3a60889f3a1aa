package com.allalix.fudao.tcp.selector

/**
 * Stands for a connect attempt that ended with no error of its own (still pending or never started).
 */
class EmptyException : Exception()
