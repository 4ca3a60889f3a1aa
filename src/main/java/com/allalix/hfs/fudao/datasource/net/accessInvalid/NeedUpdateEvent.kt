package com.allalix.hfs.fudao.datasource.net.accessInvalid

/** Posted when the live backend reports the client too old (code 1003). */
class NeedUpdateEvent
