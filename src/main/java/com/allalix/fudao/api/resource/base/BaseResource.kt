/*
 * Describes a resource by id, title and URL; its default text is empty unless an implementation
 * overrides it.
 */
package com.allalix.fudao.api.resource.base

interface BaseResource {
    val id: String
    val title: String
    val resourceUrl: String
    val defaultText: String get() = ""
}
