package com.allalix.hfs.fudao.datasource.channel.api.entities

import java.io.Serializable

class UpgradeInfo : Serializable
