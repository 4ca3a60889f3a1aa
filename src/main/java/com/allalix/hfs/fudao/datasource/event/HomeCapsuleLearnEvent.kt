/*
 * Event carrying an index, which is zero when the caller omits it.
 */
package com.allalix.hfs.fudao.datasource.event

class HomeCapsuleLearnEvent(val index: Int = 0)
