/*
 * Address and port of an audio echo server, kept serializable.
 */
package com.allalix.hfs.fudao.datasource.channel.api.entities

import java.io.Serializable

data class AudioEchoServer(val ip: String, val port: Int): Serializable
