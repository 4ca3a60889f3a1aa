package com.allalix.fudao.common.event

/**
 * Posted on RxBus when the bank payment page (CMBCWebViewFragment) is left by its back or close
 * button, so the screen that opened it can look up the payment's result.
 */
class DXMResultEvent
