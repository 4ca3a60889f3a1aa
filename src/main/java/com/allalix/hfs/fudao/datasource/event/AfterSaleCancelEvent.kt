package com.allalix.hfs.fudao.datasource.event

/**
 * 撤销售后申请
 */
class AfterSaleCancelEvent
