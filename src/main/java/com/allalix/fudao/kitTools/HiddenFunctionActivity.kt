/*
 * Screen that shows the hidden_function_tips text, launched through start() from any Context.
 */
package com.allalix.fudao.kitTools

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.allalix.fudao.api.R
import com.allalix.fudaobase.mvp.BaseActivity

class HiddenFunctionActivity : BaseActivity() {

    private fun showTips() {
        // textTv exists only after setContentView, which is why onCreate calls showTips
        // afterwards.
        val gameEntranceTv = findViewById<TextView>(R.id.textTv)
        gameEntranceTv.text = getString(R.string.hidden_function_tips)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hidden_function)
        showTips()
    }

    fun start(context: Context) {
        val intent = Intent(context, HiddenFunctionActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start this screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

}
