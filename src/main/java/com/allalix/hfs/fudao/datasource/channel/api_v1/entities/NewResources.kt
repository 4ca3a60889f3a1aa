/*
 * Holds a total count and a list of resource items, Serializable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class NewResources(val total: Int, val resources: List<NewResourceItem>): Serializable
