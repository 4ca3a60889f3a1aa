package com.allalix.hfs.fudao.datasource.channel.db

/** The RxBus event of chat messages the peer has read (written from its poster, the classroom's message tool). */
data class MessageReadedEvent(val seqIdList: List<String>)
