/*
 * An activity that hosts a payment web fragment in its container layout. On create it injects
 * router arguments and sets the layout. If no such fragment exists yet, it reuses the fragment
 * restored in the container after recreation, or else builds one from the intent's URL, title,
 * path, source and payment id extras and adds it.
 */
package com.allalix.fudao.web

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.addFragment

class CMBCWebViewActivity : BaseActivity() {
    var fragment: Fragment? = null
    private var url = ""
    private var path = ""
    private var title = ""
    private var from = ""

    private var paymentId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_webview_cmbc)
        // After recreation the fragment manager restores the fragment itself, so this check stops
        // a second copy being added. In that case the fragment field stays null.
        val cmbcWebViewFragment = supportFragmentManager.fragments.filterIsInstance<CMBCWebViewFragment>().firstOrNull()
        if (cmbcWebViewFragment == null) {
            val id = R.id.container
            fragment = (if (savedInstanceState != null) {
                supportFragmentManager.findFragmentById(id) as BaseFragment?
            } else null) ?: let {
                url = intent?.getStringExtra("EXTRA_KEY_URL") ?: ""
                path = intent?.getStringExtra("EXTRA_KEY_PATH") ?: ""
                title = intent?.getStringExtra("EXTRA_KEY_TITLE") ?: ""
                from = intent?.getStringExtra("EXTRA_KEY_FROM") ?: ""
                paymentId = intent?.getStringExtra("EXTRA_PAYMENT_ID") ?: ""
                // Defaults to true when the extra is missing or the intent is null.
                val needHandleUrl = intent?.getBooleanExtra("EXTRA_NEED_HANDLE_URL", true) ?: true
                CMBCWebViewFragment.newInstance(url, title, path, from, paymentId, needHandleUrl).also {
                    addFragment(it, id)
                }
            }
        }
    }
}
