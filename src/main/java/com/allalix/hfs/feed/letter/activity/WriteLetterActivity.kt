/*
 * Letter-writing screen that keeps an unfinished letter as a draft between visits. On create it
 * reads the feed ids from the intent and restores any draft JSON from preferences into the title
 * and content fields. Sending checks that both trimmed fields are non-empty, then hands them to
 * the presenter, which reports back through onWriteLetterResult. On success the fields and stored
 * draft are cleared. onDestroy always writes the current fields back as the draft. A keyboard
 * listener swaps the bottom bar between the send button and a close-keyboard strip.
 */
package com.allalix.hfs.feed.letter.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.allalix.hfs.R
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.feed.letter.SoftKeyBoardListener
import com.allalix.hfs.feed.letter.contract.WriteLetterView
import com.allalix.hfs.feed.letter.presenter.WriteLetterPresenter
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.networkmodule.utils.JsonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.YxTitleBar3a
import com.allalix.yxdnaui.showInputDialog
import com.allalix.yxrequest.feed.entity.Draft

/**
 * 写信箱
 */
class WriteLetterActivity : BaseActivity(), WriteLetterView {

    /**
     * Views resolve on first access, so they can only be touched after setContentView in onCreate.
     */
    private val titleBar: YxTitleBar3a by lazy {
        findViewById<YxTitleBar3a>(R.id.titleBar)
    }
    val titleEt: EditText by lazy {
        findViewById<EditText>(R.id.titleEt)
    }
    val contentEt: EditText by lazy {
        findViewById<EditText>(R.id.contentEt)
    }
    val clearContentIv: ImageView by lazy {
        findViewById<ImageView>(R.id.clearContentIv)
    }
    val deliveryRl: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.deliveryRl)
    }
    val hideKeyboardLl: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.hideKeyboardLl)
    }
    val closeKeyboardTv: TextView by lazy {
        findViewById<TextView>(R.id.closeKeyboardTv)
    }
    val scrollView: ScrollView by lazy {
        findViewById<ScrollView>(R.id.scrollView)
    }

    /**
     * Assigned in onCreate before initView registers the send click that calls it.
     */
    lateinit var presenter: WriteLetterPresenter

    /**
     * Empty string stands in when the intent carries no value; filled by initData.
     */
    var feedId = ""
    var feedColumnId = ""

    companion object {

        /**
         * The extra keys here must match the ones read back in initData.
         */
        fun start(context: Context, feedId: String, feedColumnId: String) {
            val intent = Intent(context, WriteLetterActivity::class.java)
            intent.putExtra("feed_id", feedId)
            intent.putExtra("feed_column_id", feedColumnId)
            context.startActivity(intent)
        }
    }

    private fun initData() {
        // getStringExtra returns null for a missing extra, which becomes "".
        intent.getStringExtra("feed_id").let {
            feedId = it ?: ""
        }
        intent.getStringExtra("feed_column_id").let {
            feedColumnId = it ?: ""
        }

        // 读取草稿
        val letterDraftStr = UserInfoSPCache.getFeedLetterDraft()
        // An empty stored string means no draft, so parsing is skipped.
        if (letterDraftStr.isNotEmpty()) {
            val letterDraft = JsonUtils.fromJson<Draft>(letterDraftStr, DraftTypeToken().type)
            titleEt.setText(letterDraft.title)
            contentEt.setText(letterDraft.content)
        }
    }

    private fun initView() {
        titleBar.rightTitleView.onClick {
            startActivity(Intent(this, LetterListActivity::class.java))
        }
        // Asks for confirmation and then clears only the on-screen fields; the stored draft is
        // replaced when the activity is destroyed.
        clearContentIv.onClick {
            showInputDialog {
                content = "确定要删除当前内容吗？"
                setOkButton {
                    titleEt.setText("")
                    contentEt.setText("")
                }
            }.show()
        }
        deliveryRl.onClick {
            // Both fields are trimmed, so whitespace-only input counts as empty; when both are
            // empty, only the title prompt is shown.
            val title = titleEt.text.toString().trim()
            val content = contentEt.text.toString().trim()
            if (title.isEmpty()) {
                showToast("请输入标题")
            } else if (content.isEmpty()) {
                showToast("请输入正文")
            } else {
                presenter.sendLetter(feedId, feedColumnId, title, content)
            }
        }
        // While the keyboard is up the send button is hidden and the close-keyboard strip shown,
        // and the reverse when it hides.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardHide(heigh: Int) {
                hideKeyboardLl.visibility = View.GONE
                deliveryRl.visibility = View.VISIBLE
            }

            override fun keyBoardShow(heigh: Int) {
                hideKeyboardLl.visibility = View.VISIBLE
                deliveryRl.visibility = View.GONE
            }

        })
        closeKeyboardTv.onClick {
            // Hiding needs the focused view's window token, so nothing is done when no view has
            // focus.
            if (currentFocus != null) {
                (getSystemService(
                        Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        currentFocus?.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        // Any finger lift inside the scroll area focuses the content field and asks for the
        // keyboard; returning false leaves the event unconsumed, so scrolling still works.
        scrollView.setOnTouchListener { _, event ->
            if (event != null && event.action == MotionEvent.ACTION_UP) {
                contentEt.setFocusable(true)
                contentEt.setFocusableInTouchMode(true)
                contentEt.requestFocus()

                val systemService = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                systemService.showSoftInput(contentEt, InputMethodManager.SHOW_IMPLICIT)
            }
            false
        }
    }

    override fun onWriteLetterResult(result: YxHttpResult<String>) {
        if (result.isSuccess) {
            // 投递之后清空内容 清空草稿
            titleEt.setText("")
            contentEt.setText("")
            // onDestroy writes the draft again later from the now-empty fields, so the next visit
            // restores blank title and content.
            UserInfoSPCache.setFeedLetterDraft("")
            showToast("投递成功")
            startActivity(Intent(this, LetterListActivity::class.java))
        } else {
            showToast("投递失败")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_letter)
        // Created before initView because the send handler uses it.
        presenter = WriteLetterPresenter(this)
        initData()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 缓存草稿
        val title = titleEt.text.toString().trim()
        val content = contentEt.text.toString().trim()
        UserInfoSPCache.setFeedLetterDraft(JsonUtils.toJson3(Draft(title, content)))
    }
}
