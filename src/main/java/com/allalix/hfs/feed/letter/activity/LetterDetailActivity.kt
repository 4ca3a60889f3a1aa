/*
 * Shows one letter fetched by id and lets the user delete it, handing the letter's list position
 * back to the caller on success. start packs the id and position into the intent, onCreate reads
 * them back and asks the presenter for the details, and the presenter's callback
 * onLetterDetailLoaded fills the title and content views. Tapping the title bar's right view opens
 * a confirmation dialog whose positive button calls presenter.deleteLetter. onDeleteLetterResult
 * then either sets RESULT_OK with the position and finishes, or shows the result message as a
 * toast.
 */
package com.allalix.hfs.feed.letter.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.allalix.hfs.R
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.feed.letter.contract.LetterDetailView
import com.allalix.hfs.feed.letter.presenter.LetterDetailPresenter
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.YxTitleBar3a
import com.allalix.yxdnaui.showInputDialogFromView
import com.allalix.yxrequest.feed.entity.LetterItem

class LetterDetailActivity : BaseActivity(), LetterDetailView {

    lateinit var presenter: LetterDetailPresenter

    /**
     * Replaced in onCreate; if the intent carries no id it becomes an empty string, not this
     * default.
     */
    var letterId = "0"

    /**
     * Stays -1 when no position was passed, and then even a successful delete only shows a toast
     * instead of returning.
     */
    var position = -1

    private val titleBar by lazy { findTitleBar() }

    val titleTextView by lazy { findTitleTextView() }

    val contentTextView by lazy { findContentTextView() }

    private fun findTitleBar(): YxTitleBar3a {
        return findViewById<YxTitleBar3a>(R.id.titleBar)
    }

    private fun onDeleteConfirmed(dialog: Dialog) {
        presenter.deleteLetter(letterId)
    }

    private fun onRightTitleClick(v: YxTitleBar3a, view: View) {
        // The labelled lambda only builds the dialog; calling it yields the object whose show()
        // puts it on screen.
        val undialog = undialog@{
            v.showInputDialogFromView {
                it.content = "确定要删除当前内容吗？"
                it.positiveButton {
                    // The receiver here is the dialog itself; onDeleteConfirmed ignores it and
                    // sends the delete request for letterId.
                    onDeleteConfirmed(this)
                }
            }
        }
        undialog().show()
    }

    private fun findTitleTextView(): TextView {
        return findViewById<TextView>(R.id.titleTv)
    }

    private fun findContentTextView(): TextView {
        return findViewById<TextView>(R.id.contentTv)
    }

    override fun onDeleteLetterResult(result: YxHttpResult<String>) {
        // The screen returns only when the delete succeeded and a real position exists, so the
        // list can remove that exact row.
        if (result.isSuccess && position != -1) {
            // 删除成功，带位置回退
            val intent = Intent()
            intent.putExtra(EXTRA_POSITION, position)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            showToast(result.msg ?: "")
        }
    }

    /// ********************** Base ********************* ///

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_letter_detail)

        presenter = LetterDetailPresenter(this)

        letterId = intent.getStringExtra(EXTRA_LETTER_ID) ?: ""
        position = intent.getIntExtra(EXTRA_POSITION, -1)

        // The request starts before the click listener is attached; the views are looked up
        // lazily, so they must only be touched after setContentView.
        presenter.loadLetterDetail(letterId)

        titleBar.rightTitleView.onClick { onRightTitleClick(titleBar, it) }
    }

    override fun onLetterDetailLoaded(result: YxHttpResult<LetterItem>) {
        if (result.haveData()) {
            val detail = result.data
            // If data is null both views are set to null text, which shows as empty.
            titleTextView.text = detail?.title
            contentTextView.text = detail?.content
        }
    }

    companion object {
        const val EXTRA_LETTER_ID = "letter_id"
        const val EXTRA_POSITION = "position"

        fun start(activity: Activity, letterId: String, position: Int, requestCode: Int) {
            val intent = Intent(activity, LetterDetailActivity::class.java)
            intent.putExtra(EXTRA_LETTER_ID, letterId)
            intent.putExtra(EXTRA_POSITION, position)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
