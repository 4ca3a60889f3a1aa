package com.allalix.hfs.fudao.datasource.event

/**
 * 申请售后申请成功
 */
class ApplyRefundSuccessEvent
