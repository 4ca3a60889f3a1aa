/*
 * Lists system permissions with their grant state and sends taps to the matching settings screens.
 * The list is loaded once in onCreate and kept in permissionList. On every resume, a fresh
 * snapshot is compared with it by index, and only the rows whose grant state changed are updated.
 * When the overlay permission is missing, the refresh also switches eye-protect mode off.
 */
package com.allalix.user.set.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs.base.BaseActivity
import com.allalix.user.R
import com.allalix.user.set.adapter.SystemPermissionAdapter
import com.allalix.user.set.model.PermissionInfo
import com.allalix.user.set.utils.SystemPermissionManager

/**
 * 系统权限列表展示Activity
 */
class SystemPermissionActivity : BaseActivity(), SystemPermissionAdapter.OnPermissionClickListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var permissionAdapter: SystemPermissionAdapter
    /**
     * Kept position-aligned with the adapter's rows, because the refresh matches entries by index
     * rather than by permission name.
     */
    private lateinit var permissionList: MutableList<PermissionInfo>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithTitleBar(R.layout.activity_system_permission, R.id.titleBar)
        initRecyclerView()
        loadPermissions()
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        permissionAdapter = SystemPermissionAdapter(this)
        permissionAdapter.setOnPermissionClickListener(this)
        recyclerView.adapter = permissionAdapter
    }

    /**
     * 加载权限信息
     */
    fun loadPermissions() {
        // Also runs before the first onResume, whose refresh then re-queries immediately and finds
        // no differences unless a state changed in between.
        permissionList = SystemPermissionManager.INSTANCE.getPermissionInfos(this).toMutableList()
        permissionAdapter.setPermissions(permissionList)
    }

    override fun onPermissionClick(permissionInfo: PermissionInfo, position: Int) {
        // A short tap uses the manager's fallback settings route, while a long press uses
        // openPermissionSettings.
        SystemPermissionManager.INSTANCE.openPermissionSettingsFallback(this, permissionInfo.permission)
    }

    override fun onPermissionLongClick(permissionInfo: PermissionInfo, position: Int) {
        openPermissionSettings(permissionInfo)
    }

    /**
     * 打开权限设置页面
     */
    fun openPermissionSettings(permissionInfo: PermissionInfo) {
        SystemPermissionManager.INSTANCE.openPermissionSettings(this, permissionInfo.permission)
    }

    override fun onResume() {
        super.onResume()
        refreshPermissionStates()
    }

    fun refreshPermissionStates() {
        val newList = SystemPermissionManager.INSTANCE.getPermissionInfos(this)
        // Iterates the old list's indices, so entries beyond the new list's size are skipped and
        // any extra entries in the new list are ignored.
        for (i in permissionList.indices) {
            if (i >= newList.size) continue
            val newInfo = newList[i]
            if (newInfo.permission == "android.permission.SYSTEM_ALERT_WINDOW") { // 悬浮窗权限：未授权时关闭护眼模式
                // Eye-protect mode needs the overlay permission, so it is switched off when that
                // permission is missing.
                if (!newInfo.isGranted) {
                    CommonSPCache.setEyesProtectMode(false)
                }
            }
            // Only changed rows are replaced and re-bound through setItemGranted, leaving
            // unchanged rows untouched.
            if (permissionList[i].isGranted != newInfo.isGranted) {
                permissionList[i] = newInfo
                permissionAdapter.setItemGranted(i, newInfo.isGranted)
            }
        }
    }
}
