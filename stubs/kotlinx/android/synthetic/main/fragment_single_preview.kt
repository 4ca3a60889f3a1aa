// Stand-in for kotlin-android-extensions: synthetic view properties of layout fragment_single_preview in a fragment, looked up by id.
package kotlinx.android.synthetic.main.fragment_single_preview

import androidx.fragment.app.Fragment
import com.allalix.fudao.api.R

val Fragment.photoView: com.allalix.fudao.common.weight.preview.AfdPhotoView get() = requireView().findViewById(R.id.photoView)
