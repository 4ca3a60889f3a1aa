/*
 * Hosts two tabs, in-progress and finished downloads, as fragments in one container. It switches
 * tabs by hiding both and then showing or adding the chosen one. onCreate first picks up fragments
 * the FragmentManager restored after recreation, so switchTab re-shows them instead of adding
 * duplicates. It then opens the downloaded tab. Clicks restyle the two tab labels and call
 * switchTab. Fragments are created on first selection and kept alive afterwards, hidden rather
 * than removed.
 */
package com.allalix.exam.schoolNotice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allalix.exam.R;
import com.allalix.hfs.base.BaseActivity;

public class DownloadActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Tab keys for switchTab. Any other value only hides both fragments.
     */
    public static final int TAB_DOWNLOADING = 1;

    public static final int TAB_DOWNLOADED  = 2;

    public FragmentManager fragmentManager;

    public DownloadingFragment downloadingFragment;

    public DownloadedFragment  downloadedFragment;
    public TextView            downloadingTv;
    public TextView            downloadedTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        fragmentManager = getSupportFragmentManager();
        // After recreation the manager already holds the old fragments. Without this scan, the
        // null checks in switchTab would add fresh copies on top of them.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof DownloadingFragment) {
                downloadingFragment = (DownloadingFragment) fragment;
            } else if (fragment instanceof DownloadedFragment) {
                downloadedFragment = (DownloadedFragment) fragment;
            }
        }
        initView();
        // Opens on finished downloads. The labels' first look comes from the layout, since only
        // onClick restyles them.
        switchTab(TAB_DOWNLOADED);
    }

    /**
     * 隐藏已添加的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Each fragment is hidden only if it exists, so on the very first switch neither one is
        // touched.
        if (transaction != null) {
            if (downloadedFragment != null) {
                transaction.hide(downloadedFragment);
            }
            if (downloadingFragment != null) {
                transaction.hide(downloadingFragment);
            }
        }
    }

    /**
     * @param page 切换界面
     */
    private void switchTab(int page) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding both first leaves at most one fragment visible after the commit.
        hideFragments(transaction);
        switch (page) {
            case TAB_DOWNLOADING:
                // Created on first selection and added once. Later selections only show the same
                // instance.
                if (downloadingFragment == null) {
                    downloadingFragment = DownloadingFragment.newInstance();
                    transaction.add(R.id.fragment_container_ll, downloadingFragment);
                } else {
                    transaction.show(downloadingFragment);
                }
                break;
            case TAB_DOWNLOADED:
                if (downloadedFragment == null) {
                    downloadedFragment = DownloadedFragment.newInstance();
                    transaction.add(R.id.fragment_container_ll, downloadedFragment);
                } else {
                    transaction.show(downloadedFragment);
                }
                break;
            default:
        }

        // Unlike commit, this does not throw if state was already saved. A change lost that way is
        // recovered through the fragment scan in onCreate.
        transaction.commitAllowingStateLoss();
    }

    private void initView() {
        downloadedTv = findViewById(R.id.downloaded_tv);
        downloadingTv = findViewById(R.id.downloading_tv);
        downloadingTv.setOnClickListener(this);
        downloadedTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.downloading_tv) {
            downloadingTv.setBackgroundResource(R.drawable.bg_mycourse_switch_press_right);
            downloadedTv.setBackgroundResource(R.color.transparent);

            // Style 51 goes on the selected label and 52 on the other, and the other branch
            // mirrors this.
            downloadedTv.setTextAppearance(this, R.style.SingleTextStyle_52);
            downloadingTv.setTextAppearance(this, R.style.SingleTextStyle_51);

            switchTab(TAB_DOWNLOADING);
        } else if (id == R.id.downloaded_tv) {
            downloadedTv.setBackgroundResource(R.drawable.bg_mycourse_switch_press_left);
            downloadingTv.setBackgroundResource(R.color.transparent);

            downloadedTv.setTextAppearance(this, R.style.SingleTextStyle_51);
            downloadingTv.setTextAppearance(this, R.style.SingleTextStyle_52);

            switchTab(TAB_DOWNLOADED);
        }
    }
}
