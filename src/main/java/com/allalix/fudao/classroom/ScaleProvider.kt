/*
 * Exposes a single read-write scale factor.
 */
package com.allalix.fudao.classroom

interface ScaleProvider {
    var scale: Float
}
