/*
 * Serializable value carrying only a name, empty unless one is supplied.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ContactCustomer(val name: String = "") : Serializable
