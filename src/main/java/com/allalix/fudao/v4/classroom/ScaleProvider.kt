package com.allalix.fudao.v4.classroom

/**
 * Exposes one read-write float scale shared by its users.
 */
interface ScaleProvider {
    var scale: Float
}
