/*
 * Serializable bank card record whose string fields all default to empty, so it can be built with
 * no arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class BankCardInfo(var belong: String = "",
                        var no: String = "",
                        var name: String = "",
                        var openBank: String = ""): Serializable
