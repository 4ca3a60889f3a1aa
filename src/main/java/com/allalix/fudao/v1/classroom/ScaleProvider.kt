/*
 * Exposes one mutable scale factor that implementers read and write, with no range limit.
 */
package com.allalix.fudao.v1.classroom

interface ScaleProvider {
    var scale : Float
}
