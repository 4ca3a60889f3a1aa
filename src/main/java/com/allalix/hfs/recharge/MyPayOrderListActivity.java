/*
 * Shows the user's payment orders in four swipeable tabs, each a PayOrderFragment filtered by one
 * payment status. titles and paymentStatuses are parallel lists: the tab at index i shows
 * titles[i] and builds its fragment from paymentStatuses[i]. OrderPagerAdapter records each
 * fragment it creates in fragments. The page-change listener uses that map to call setupRefresh on
 * the newly selected page, and it logs one event per tab.
 */
package com.allalix.hfs.recharge;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.membercenter.enums.PaymentStatus;
import com.allalix.log.EventLogger;
import com.allalix.ui.tablayout.TabLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@com.a.a.f(b = "mine/OrderListActivity")
@Route(path = "/user/activity/MyPayOrderListActivity")
public class MyPayOrderListActivity extends BaseActivity {

    @BindView(R.id.tabs)
    TabLayout mOrderTabs;
    @BindView(R.id.pager)
    ViewPager mPager;

    /**
     * The order must match paymentStatuses index for index, and getCount uses this list's size, so
     * both lists need the same length.
     */
    private List<String> titles = Arrays.asList("全部", "未付款", "已完成", "退款/售后");
    private List<PaymentStatus> paymentStatuses = Arrays.asList(PaymentStatus.ALL, PaymentStatus.WAIT,
            PaymentStatus.COMPLETE, PaymentStatus.CLOSE);

    /**
     * Keyed by pager position, this holds the last fragment getItem built for that position;
     * entries are overwritten, never removed.
     */
    private Map<Integer, PayOrderFragment> fragments = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypay_order_list);
        ButterKnife.bind(this);
        mPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
        mOrderTabs.setupWithViewPager(mPager);
        mOrderTabs.setTabMode(1);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The map has no entry for a position whose fragment the pager has not created
                // yet, which is why the null check is needed.
                if (fragments.get(position) != null) {
                    fragments.get(position).setupRefresh();
                }
                // Positions 0 to 3 follow the order of titles; any other position logs nothing.
                switch (position) {
                    case 0:
                        EventLogger.onEvent("wd_wddd_qb_click");
                        break;
                    case 1:
                        EventLogger.onEvent("wd_wddd_dfk_click");
                        break;
                    case 2:
                        EventLogger.onEvent("wd_wddd_ywc_click");
                        break;
                    case 3:
                        EventLogger.onEvent("wd_wddd_tksh_click");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class OrderPagerAdapter extends FragmentStatePagerAdapter {
        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh fragment on every call from the status's value and replaces any
            // earlier map entry, so onPageSelected refreshes the instance the pager now holds.
            fragments.put(position, PayOrderFragment.newInstance(paymentStatuses.get(position).getValue()));
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every fragment as stale on notifyDataSetChanged,
            // so all pages are rebuilt through getItem.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

    }
}
