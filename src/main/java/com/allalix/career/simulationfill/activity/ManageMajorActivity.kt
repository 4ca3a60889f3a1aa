/*
 * Lets the user reorder and delete a list of MajorsBean entries, then posts the result over
 * EventBus. start puts the list and a position into the Intent. onCreate binds the views, reads
 * those extras back, makes the title bar's right text call confirm, and then builds the
 * RecyclerView. A delete asks for confirmation in a dialog, and a long-press drag reorders rows by
 * swapping neighbours. confirm posts the adapter's current data with the position it received,
 * then closes the screen.
 */
package com.allalix.career.simulationfill.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allalix.career.R
import com.allalix.career.simulationfill.adapter.ManageMajorAdapter
import com.allalix.hfs.base.BaseActivity
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.YxTitleBar3
import com.allalix.yxdnaui.YxTitleBar3a
import com.allalix.yxdnaui.showInputDialog
import com.allalix.yxrequest.career.simulationfill.entity.MajorsBean
import com.allalix.yxrequest.career.simulationfill.entity.RefreshMajorEvent

import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

import org.greenrobot.eventbus.EventBus

/**
 * 管理专业志愿
 */
class ManageMajorActivity : BaseActivity() {

    /**
     * Read from the Intent, handed to the adapter, and swapped in place while dragging. It is null
     * when the "majors" extra is absent.
     */
    var majors: ArrayList<MajorsBean>? = null
    var adapter: ManageMajorAdapter? = null
    /**
     * Set in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var titleBar:YxTitleBar3a
    lateinit var majorRv:RecyclerView
    /**
     * Stays -1 when no "position" extra is present. It is passed back unchanged in
     * RefreshMajorEvent.
     */
    var selectedPosition = -1

    companion object {
        fun start(context: Context, majors: List<MajorsBean>?, selectedPosition: Int) {
            val intent = Intent(context, ManageMajorActivity::class.java)
            // The list is copied into an ArrayList, because onCreate reads it
            // back as ArrayList.
            intent.putExtra("majors", majors?.let { ArrayList(it) } as Serializable?)
            intent.putExtra("position", selectedPosition)
            context.startActivity(intent)
        }
    }

    private fun confirm(view: View?) {
        // If the adapter or its data is null, the event carries an empty list instead.
        EventBus.getDefault().post(RefreshMajorEvent(selectedPosition, adapter?.data as ArrayList<MajorsBean>?
                ?: arrayListOf()))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_major)
        initView()
        // This runs after initView and before initRecyclerView, because initRecyclerView hands
        // majors to the adapter.
        intent?.let { intent ->
            majors = intent.getSerializableExtra("majors") as ArrayList<MajorsBean>?
            selectedPosition = intent.getIntExtra("position", -1)
        }
        titleBar.rightTitleView.apply {
            setTextColor(ContextCompat.getColor(this@ManageMajorActivity, R.color.r25))
            onClick {
                confirm(it)
            }
        }
        initRecyclerView()
    }

    private fun initView() {
        titleBar=findViewById(R.id.titleBar)
        majorRv=findViewById(R.id.majorRv)
    }

    private fun initRecyclerView() {
        adapter = ManageMajorAdapter().apply {
            listener = object : ManageMajorAdapter.OnDeleteClickListener {
                override fun onDelete(position: Int) {
                    showInputDialog {
                        content = "是否确认删除该专业。"
                        okButton("确定") {
                            // remove(element) drops the first element equal to the one at the
                            // clicked position.
                            adapter?.data?.let {
                                it.remove(it[position])
                            }
                            // Rebinds every row after the removal.
                            adapter?.notifyDataSetChanged()
                        }
                        cancelButton {
                        }
                    }.show()
                }
            }
        }
        majorRv.layoutManager=LinearLayoutManager(this)
        majorRv.adapter = adapter
        //添加拖动改变顺序
        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // Called when a drag ends. It resets the row background to transparent and rebinds all
            // rows.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
                adapter?.notifyDataSetChanged()
            }

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                //返回int表示是否监听该方向
                val dragFlags = when (recyclerView.layoutManager) {
                    is GridLayoutManager -> {
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT// 拖拽
                    }
                    is LinearLayoutManager -> {
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN // 拖拽
                    }
                    else -> {
                        0
                    }
                }
                // The swipe flags are 0, so onSwiped is never reached.
                return makeMovementFlags(dragFlags, 0)
            }

            // A long press on a row starts a drag.
            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                //拖动事件
                val fromPosition = source.adapterPosition
                val toPosition = target.adapterPosition
                // For a move from 1 to 3, the loop swaps (1,2) and then (2,3), so the item ends at
                // 3 and the rows between shift up. For a move from 3 to 1, it swaps (3,2) and then
                // (2,1).
                if (fromPosition < toPosition) {
                    //分别把中间所有的item的位置重新交换
                    for (i in fromPosition until toPosition) {
                        Collections.swap(majors, i, i + 1)
                    }
                } else {
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(majors, i, i - 1)
                    }
                }
                // Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking
                // the drag from the new position.
                adapter?.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
                //侧滑事件

            }
        }).attachToRecyclerView(majorRv)

        // The list is handed over only after the touch helper is attached to majorRv.
        adapter?.setNewData(majors)
    }

}
