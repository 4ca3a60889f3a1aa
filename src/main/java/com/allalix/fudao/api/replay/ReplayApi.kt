/*
 * ARouter service contract that builds replay and replay-list fragments and recognizes a replay
 * fragment.
 */
package com.allalix.fudao.api.replay

import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider

interface ReplayApi : IProvider {

    fun isReplayFragment(fragment: Fragment): Boolean

    fun newReplayFragment(updateReddot: Int): Fragment

    fun newReplayListFragment(fragelogin: Boolean): Fragment

}
