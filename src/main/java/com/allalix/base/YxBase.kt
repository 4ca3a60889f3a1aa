/*
 * Holds a global handler that must be set before use.
 */
package com.allalix.base

object YxBase {

    lateinit var handler: YxBaseHandler

    fun replaceHandler(handler: YxBaseHandler){
        this.handler = handler
    }

}
