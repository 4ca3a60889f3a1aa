package com.allalix.hfs.fudao.datasource.event

/** Posted when enough ad statistics are stored to be uploaded as one batch. */
class AdNeedUpdateEvent
