package com.allalix.hfs.fudao.datasource.channel.api.entities

import java.io.Serializable

/**
 * The live-control backend's version answer (/v1/client/version): the classroom version to use (-1 picks the v4
 * classroom), whether an upgrade is due (1) and may be ignored (1), where to download it and what it brings.
 */
class UpgradeInfo : Serializable {
    var version: Int = 0
    var upgrade: Int = 0
    var downloadUrl: String = ""
    var appVersion: String = ""
    var upgradeDesc: String = ""
    var ignore: Int = 0
}
