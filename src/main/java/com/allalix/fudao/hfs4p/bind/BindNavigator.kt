/*
 * Lets the binding screens ask their host to switch between password and verification binding.
 */
package com.allalix.fudao.hfs4p.bind

interface BindNavigator {
    fun goPasswordBind()

    fun goVerifyBind()
}
