package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/** Where a lesson download stands. */
enum class DownloadStatus {
    IDLE
}
