/*
 * Two serializable version flags, needUpdate and forceUpgrade, both false by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api.entities

import java.io.Serializable

class VersionInfo : Serializable {
    var needUpdate: Boolean = false
    var forceUpgrade: Boolean = false
}
