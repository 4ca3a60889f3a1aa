package com.allalix.fudao.download

/**
 * Posted on RxBus when a lesson row waiting for its download is tapped.
 */
class PauseDownloadEvent
