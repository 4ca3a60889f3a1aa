/*
 * Account-and-password binding screen that gathers credentials and hands them to a BindContract
 * presenter. onAttach captures the host activity as a navigator, and onActivityCreated builds the
 * presenter and wires the field listeners. Typing an account unlocks the password field, and
 * password edits toggle the bind button. A valid bind tap reports an analytics event and passes
 * the credentials to the presenter. goToCurriculum and showBindDialog implement the View side of
 * the contract.
 */
package com.allalix.fudao.hfs4p.bind

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.button.YxButton
import com.allalix.fudao.api.hfs4p.HfsStatisticsProvider
import com.allalix.fudao.hfs4p.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.view.txtChanged
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.BindAccountParams
import com.allalix.yxdnaui.afdDialog2b

class PasswordBindFragment : BaseFragment(), BindContract.View {
    override lateinit var presenter: BindContract.Presenter
    /**
     * Null when the host activity is not a BindNavigator, so the verify-code link then does
     * nothing.
     */
    private var navigator: BindNavigator? = null
    /**
     * Lazy, so the ARouter lookup runs only when the first valid bind tap reports an event.
     */
    private val hfsDataProviderLazy = lazy { ARouter.getInstance().navigation(HfsStatisticsProvider::class.java) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        navigator = activity as? BindNavigator
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_password_bind, container, false)
    }

    override fun goToCurriculum() {
        ARouter.getInstance().build("/fd_lesson/curriculumActivity").withString("from", "bind_activity").navigation()
        // Finishing the host removes the bind screen from the back stack once the curriculum
        // opens.
        requireActivity().finish()
    }

    override fun showBindDialog() {
        afdDialog2b {
            setContent("学生账号已被绑定，如有疑问请联系明课辅导老师")
        }.show()

    }

    override fun startTimeCount() {
    }

    private fun updateBindButtonState() {
        // Enabled only when both fields are non-empty: account "a" with an empty password stays
        // disabled.
        requireView().findViewById<YxButton>(R.id.bindBtn).isEnabled = requireView().findViewById<EditText>(R.id.accountEt).text.toString().isNotEmpty() &&
                requireView().findViewById<EditText>(R.id.passwordEt).text.toString().isNotEmpty()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is lateinit, so it must be assigned before the bind listener below can
        // run.
        presenter = BindPresenter(this)

        requireView().findViewById<TextView>(R.id.goToVerifyCodeBind).setOnClick {
            navigator?.goVerifyBind()
        }

        // Account edits toggle only the password field; the bind button is recalculated only on
        // password edits.
        requireView().findViewById<EditText>(R.id.accountEt).txtChanged {
            requireView().findViewById<EditText>(R.id.passwordEt).isEnabled = requireView().findViewById<EditText>(R.id.accountEt).text.toString().isNotEmpty()
        }

        requireView().findViewById<EditText>(R.id.passwordEt).txtChanged {
            updateBindButtonState()
        }

        requireView().findViewById<YxButton>(R.id.bindBtn).setOnClick {
            // The emptiness check is repeated on tap; if it fails, a toast shows and nothing is
            // reported or sent.
            if (requireView().findViewById<EditText>(R.id.accountEt).text.toString().isEmpty()
                    || requireView().findViewById<EditText>(R.id.passwordEt).text.toString().isEmpty()) {
                toast("请输入用户名和密码")
            } else {
                // The safe call skips reporting when navigation yields no provider, but the bind
                // request still goes out.
                hfsDataProvider?.reportEvent("hfsjzb_bdzh_bdzh_click")
                presenter.bindAccount(BindAccountParams(requireView().findViewById<EditText>(R.id.accountEt).text.toString(), password = requireView().findViewById<EditText>(R.id.passwordEt).text.toString()))
            }
        }
    }

    /**
     * Reading this property triggers the lazy lookup.
     */
    private val hfsDataProvider
        get() = hfsDataProviderLazy.value

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
