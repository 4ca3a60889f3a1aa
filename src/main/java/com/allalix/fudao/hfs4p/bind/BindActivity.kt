/*
 * Hosts the account-binding screens in one container. It starts with the password fragment and
 * switches between the password and verification fragments when BindNavigator methods are called.
 * Each switch is animated.
 */
package com.allalix.fudao.hfs4p.bind

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.fudao.hfs4p.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.addFragment
import com.allalix.fudaoutil.extensions.replaceWithAnimations

@Route(path = "/fd_hfs4p/bindActivity")
class BindActivity : BaseActivity(), BindNavigator {

    private fun replaceFragment(fragment: Fragment) {
        // The tag is the fragment class's simple name, so every fragment of one type gets the same
        // tag.
        replaceWithAnimations(fragment, R.id.container, fragment::class.java.simpleName)

    }

    override fun goPasswordBind() {
        replaceFragment(PasswordBindFragment())
    }

    override fun goVerifyBind() {
        replaceFragment(VerifyBindFragment())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_bind)
        // The fragment manager restores the current fragment on recreation, so adding here again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(PasswordBindFragment(), R.id.container)
        }
    }
}
