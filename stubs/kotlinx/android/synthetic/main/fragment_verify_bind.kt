// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_verify_bind in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_verify_bind

import androidx.fragment.app.Fragment
import com.allalix.fudao.hfs4p.R

val Fragment.goToPasswordBind: android.view.View get() = requireView().findViewById(R.id.goToPasswordBind)
val Fragment.accountEt: android.widget.TextView get() = requireView().findViewById(R.id.accountEt)
val Fragment.passwordEt: android.widget.TextView get() = requireView().findViewById(R.id.passwordEt)
val Fragment.verifyToastTv: android.widget.TextView get() = requireView().findViewById(R.id.verifyToastTv)
val Fragment.verifyCodeBtn: android.widget.Button get() = requireView().findViewById(R.id.verifyCodeBtn)
val Fragment.bindBtn: android.widget.Button get() = requireView().findViewById(R.id.bindBtn)
