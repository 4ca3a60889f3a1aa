/*
 * Shows a radio group for choosing among three test types and keeps it in step with
 * TestConfigCache. On create, the layout is set, then the current type is read from the cache to
 * pre-check the matching button. The change listener is attached only after that, so the initial
 * check does not write the same value back, and each later user choice is stored through
 * setTestType.
 */
package com.allalix.fudao.kitTools

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import com.allalix.fudao.api.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.cache.TestConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.impl.TestConfigCacheImpl
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import org.kodein.di.direct
import org.kodein.di.generic.instance

class VersionControlActivity: BaseActivity() {

    /**
     * Resolved from the Kodein container on first use, so the lookup happens when initVersionRadio
     * first reads the type.
     */
    private val testConfigCache: TestConfigCache by lazy { kodeinConfig.direct.instance<TestConfigCache>() }

    private fun initVersionRadio(){
        findViewById<RadioGroup>(R.id.versionRg).visibility = View.VISIBLE
        // If the stored value matches none of the three XLL values, no button is checked and the
        // cache stays unchanged until the user picks one.
        val type = testConfigCache.getTestType()
        if (type == TestConfigCacheImpl.XLL.OLDVERSION.value){
            findViewById<RadioGroup>(R.id.versionRg).check(R.id.oldRb)
        } else if (type == TestConfigCacheImpl.XLL.NEWVERSION.value) {
            findViewById<RadioGroup>(R.id.versionRg).check(R.id.newRb)
        } else if (type == TestConfigCacheImpl.XLL.SERVERCONTROL.value){
            findViewById<RadioGroup>(R.id.versionRg).check(R.id.serverRb)
        }
        findViewById<RadioGroup>(R.id.versionRg).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId) {
                R.id.oldRb ->{
                    testConfigCache.setTestType(TestConfigCacheImpl.XLL.OLDVERSION.value)
                }
                R.id.newRb ->{
                    testConfigCache.setTestType(TestConfigCacheImpl.XLL.NEWVERSION.value)
                }
                R.id.serverRb ->{
                    testConfigCache.setTestType(TestConfigCacheImpl.XLL.SERVERCONTROL.value)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version_control)
        initVersionRadio()
    }

    fun start(context: Context) {
        val intent = Intent(context, VersionControlActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context,
        // start this screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

}
