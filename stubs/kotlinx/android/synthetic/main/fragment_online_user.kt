// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_online_user in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_online_user

import androidx.fragment.app.Fragment
import com.aifudaolib.R

val Fragment.onlineUserRv: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.onlineUserRv)
