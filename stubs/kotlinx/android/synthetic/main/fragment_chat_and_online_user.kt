// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_chat_and_online_user in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_chat_and_online_user

import androidx.fragment.app.Fragment
import com.aifudaolib.R

val Fragment.viewPager: androidx.viewpager.widget.ViewPager get() = requireView().findViewById(R.id.viewPager)
val Fragment.tabLayout: com.allalix.fudaoagora.corev4.newui.tool.top.chatandonlineuser.tablayout.SimpleTabLayout get() = requireView().findViewById(R.id.tabLayout)
