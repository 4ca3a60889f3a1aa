/*
 * A ViewPager adapter with a fixed page count that remembers each page's fragment tag, so pages
 * can be found again through the FragmentManager. instantiateItem records the tag of whatever
 * fragment the base adapter returns. saveTagList and restoreTagList carry those tags across a
 * Bundle. Restore hands each fragment still found by tag back to the subclass through setFragment.
 */
package com.allalix.fudao.common.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import android.view.ViewGroup

import com.tencent.bugly.crashreport.BuglyLog

abstract class FixedSizeFragmentPagerAdapter(fm: FragmentManager, private val pageCount: Int) : FragmentPagerAdapter(fm) {
  companion object {
    private val TAG_LIST_KEY = "BUNDLE_KEY_TAG_LIST"
  }

  private val fragmentManager = fm

  /**
   * One slot per page, null until that page is instantiated; restore does not copy tags back here,
   * and instantiateItem refills them.
   */
  private val tagList = ArrayList<String?>()

  init {
    for (i in 0 until pageCount) {
      tagList.add(null)
    }
  }

  fun getTagList() = tagList

  fun saveTagList(bundle: Bundle?) {
    bundle?.putStringArrayList(TAG_LIST_KEY, tagList)
    BuglyLog.i("1451", tagList.joinToString())
  }

  override fun getCount() = pageCount

  override fun getItem(position: Int): Fragment {
    return createFragment(position).also {
      // Only newly created fragments pass through here; fragments the manager already holds reach
      // the subclass through restoreTagList instead.
      setFragment(position, it)
    }
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val fragment = super.instantiateItem(container, position) as Fragment
    tagList[position] = fragment.tag
    return fragment
  }

  abstract fun createFragment(position: Int): Fragment

  abstract fun setFragment(position: Int, fragment: Fragment)

  fun restoreTagList(bundle: Bundle?) {
    val tag = bundle?.getStringArrayList(TAG_LIST_KEY)
    BuglyLog.i("1451", tag?.joinToString() ?: "null")
    tag?.let {
      it.forEachIndexed { position, tag ->
        tag?.let {
          restoreFragment(position, tag)
        }
      }
    }
  }

  fun getFragment(position: Int): Fragment? {
    // Negative positions are not checked here and fail in the list lookup instead.
    if (position >= pageCount) {
      throw IndexOutOfBoundsException("position is $position, count is $count")
    }
    return tagList[position]?.let {
      fragmentManager.findFragmentByTag(it)
    }
  }

  private fun restoreFragment(position: Int, tag: String) {
    // Only fragments the manager already holds are found, so tags with no live fragment are
    // skipped silently.
    val fragment: Fragment? = fragmentManager.findFragmentByTag(tag)
    if (fragment != null) {
      BuglyLog.i("1451", "restore fragment success: ${fragment.javaClass.simpleName}")
      setFragment(position, fragment)
    }
  }

}
