/*
 * Holds one mutable scale value that implementers both expose and accept.
 */
package com.allalix.fudao.v3.classroom

interface ScaleProvider {
    var scale: Float
}
