/*
 * Shows a three-page gift center in which a tab strip and a swipeable pager switch between
 * received gifts, gifts given and wish requests. onCreate builds the fragment list and decides
 * whether the wish request tab gets a marker, then calls setupTabs. setupTabs attaches the pager
 * adapter and links tabs and pager in both directions. The fragments list and TAB_TITLES are read
 * by position from the inner adapter, so entry i of one must match entry i of the other.
 * clearTabIcon lets other code remove a tab's marker later.
 */
package com.allalix.hfs.credit.mail.gift;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.a.a.f;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.mail.gift.base.GiftListFragment;
import com.allalix.hfs.credit.mail.gift.fragment.GiveRecordFragment;
import com.allalix.hfs.credit.mail.gift.fragment.ReceivedGiftsFragment;
import com.allalix.hfs.credit.mail.gift.fragment.WishRequestFragment;

import java.util.ArrayList;
import java.util.List;

@f(a = "credit", b = "credit/GiftCenterActivity")
public class GiftCenterActivity extends BaseActivity {
    /**
     * Intent extra holding a long time value; onCreate compares it with the last wish time in the
     * user cache, and a missing extra reads as 0.
     */
    public static final String WISH_TIME_KEY = "wish_time";
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private String[] TAB_TITLES = new String[]{"收到的礼物", "赠送记录", "许愿请求"};
    private List<GiftListFragment> fragments = new ArrayList<>();
    /**
     * True only when the passed time is strictly later than the cached one: extra 1500 with cached
     * 1200 gives true, and equal values give false. It decides nothing but the icon on the third
     * tab.
     */
    private boolean wishTimeValid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_center);
        ButterKnife.bind(this);

        // Order matters, because positions 0, 1 and 2 pair with TAB_TITLES and with the tab index
        // that setupTabs checks for the wish marker.
        fragments.add(ReceivedGiftsFragment.newInstance());
        fragments.add(GiveRecordFragment.newInstance());
        fragments.add(WishRequestFragment.newInstance());

        wishTimeValid = getIntent().getLongExtra(WISH_TIME_KEY,0L) > UserInfoSPCache.getMailWishLastTime() ;

        setupTabs();
    }

    void setupTabs() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // Tabs are created here with a custom layout; the two listeners added below keep tab
        // selection and page selection in step, each driving the other.
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab().setCustomView(R.layout.tab_gift_center);
            tab.setText(TAB_TITLES[i]);
            // Index 2 is the third fragment added in onCreate, and the marker appears only when
            // wishTimeValid was set true there.
            if(i == 2&&wishTimeValid){
                tab.setIcon(R.drawable.circle_r01_7dp);
            }
            mTabLayout.addTab(tab);
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mViewPager.setCurrentItem(0);
    }

    /**
     * Removes the icon of the tab at position; when getTabAt finds no tab there and returns null,
     * nothing happens.
     */
    public void clearTabIcon(int position){
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        if(tab !=null){
            tab.setIcon(null);
        }
    }



    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in onCreate. FragmentPagerAdapter calls this only when
            // the fragment manager holds no fragment for the position yet.
            return (Fragment) fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }

        @Override
        public int getCount() {
            // Fixed at 3, matching the three fragments and three titles. Any change to the tabs
            // has to keep all three in agreement, since getItem and getPageTitle index the arrays
            // directly.
            return 3;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

}
