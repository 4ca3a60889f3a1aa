package com.allalix.hfs.fudao.datasource.event

/** Posted on RxBus when the recommended packages are to be loaded again (their lists reload on it). */
class RecommendRefreshEvent
