package com.allalix.hfs.fudao.datasource.net.accessInvalid

/** Posted when the backend reports the session expired (codes 10 and 1101). */
class AccessInvalidEvent
