/*
 * Shows one tab per subject supplied by the hosting PkHistoryActivity, each tab paging to a
 * PracticePkDetailFragment built from that subject's id and this fragment's "type" argument.
 * onViewCreated does the setup, and only when the host is a PkHistoryActivity with a non-empty
 * subject list and the type is not 0. In that case it builds the page fragments once and then
 * binds the pager and the tabs. Tab titles are read from the same subject list by position, so the
 * page list and the subject list must stay in the same order and size.
 */
package com.allalix.hfs.raise.timeline.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.timeline.activity.PkHistoryActivity;
import com.allalix.ui.tablayout.TabLayout;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBean;

import java.util.ArrayList;
import java.util.List;

public class PkHistroyFragment extends BaseFragment {

    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    PkHistoryPagerAdapter pagerAdapter;
    /**
     * Set only in onViewCreated; getPageTitle reads the subject list through it.
     */
    PkHistoryActivity pkActivity;
    private int pkType;
    /**
     * Kept across view recreation: onViewCreated fills it only while empty, so pages are never
     * added twice.
     */
    private List<PracticePkDetailFragment> fragments = new ArrayList<>();

    /**
     * The type is stored under "type"; a value of 0 makes onViewCreated skip building any pages.
     */
    public static PkHistroyFragment newInstance(int type) {
        PkHistroyFragment fragment = new PkHistroyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Adds pages in subject order, so page i and the title at index i in getPageTitle refer to the
     * same subject.
     */
    private void initFragments() {
        for (int i = 0; i < pkActivity.getSubjects().size(); i++) {
            fragments.add(PracticePkDetailFragment.newInstance(((SubjectBean) pkActivity.getSubjects().get(i)).getSubject(), pkType));
        }
    }

    private void setupViewPager() {
        // Uses the child fragment manager because the pages are nested inside this fragment rather
        // than hosted by the activity.
        pagerAdapter = new PkHistoryPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view and its lookups are cached on the instance, so a second onCreateView
        // returns the same tree without inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history_pk, container, false);
            tabLayout = rootView.findViewById(R.id.tl_history_pk);
            viewPager = rootView.findViewById(R.id.vp_history_pk);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof PkHistoryActivity) {
            pkActivity = (PkHistoryActivity) getActivity();
            // Returning here leaves the pager without an adapter, so no tabs appear.
            if (ListUtils.isEmpty(pkActivity.getSubjects())) {
                return;
            }
            // Relies on arguments set through newInstance.
            pkType = getArguments().getInt("type");
            if (pkType == 0) {
                return;
            }
            if (fragments.isEmpty()) {
                initFragments();
            }
            setupViewPager();
        }

    }

    public class PkHistoryPagerAdapter extends FragmentPagerAdapter {

        public PkHistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null only while the page list is empty, and getCount reports 0 pages then.
            return ListUtils.isEmpty(fragments) ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return ListUtils.isEmpty(fragments) ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the host's subject list directly, so it relies on initFragments having
            // created pages in the same order.
            return ((SubjectBean) pkActivity.getSubjects().get(position)).getSubjectName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

}
