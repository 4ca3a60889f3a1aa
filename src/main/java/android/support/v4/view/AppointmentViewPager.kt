/*
 * Reopens on the first page after state restoration by zeroing the saved page position before the
 * parent restores it, so the previously viewed page is discarded.
 */
package android.support.v4.view

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import com.allalix.fudaoview.weight.HackyViewPager

class AppointmentViewPager : HackyViewPager {
    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            state.position = 0
        }
        super.onRestoreInstanceState(state)
    }
}
