/*
 * Debug entrance screen for the new UI. A checkbox mirrors a stored boolean preference and saves
 * each toggle, and a button routes to the new-UI class activity with debug mode on. The companion
 * start method launches the screen from a Context.
 */
package com.allalix.fudao

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxsp.YxSP
import kotlinx.android.synthetic.main.activity_newui_entrance.*
import org.kodein.di.direct
import org.kodein.di.generic.instance

class NewUIEntranceActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newui_entrance)
        // The stored flag is applied before the listener is attached, so setting the initial state
        // does not write it back.
        cb.isChecked = settings.getBoolean("key_new_ui_entrance", false)
        cb.setOnCheckedChangeListener { _, isChecked ->
            settings.putBoolean("key_new_ui_entrance", isChecked)
        }
        singleVersionEnter.setOnClickListener {
            ARouter.getInstance()
                    .build("/fd_fudao/new_ui/NewUIFudaoActivity")
                    .withBoolean("is_debug_mode", true)
                    .navigation()
        }
    }

    /**
     * The property initializer runs at construction, before onCreate reads it.
     */
    private val settings: YxSP = kodeinConfig.direct.instance()

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, NewUIEntranceActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets start work with a non-Activity context such as an
            // application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
