/*
 * Shows a swipeable pager of zoomable images, each page a fragment that loads one URL into a
 * PhotoView through GlideUtil. onCreate reads the URL list and the starting index from the intent
 * extras "images" and "position". It then builds the adapter, moves the pager to that index and
 * links the circle indicator to the pager.
 */
package com.allalix.hfs.noticeCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.ui.scanner.CirclePageIndicator;
import com.allalix.ui.scanner.HackyViewPager;
import com.allalix.utils.GlideUtil;

import java.util.List;

public class MessageImageScannerActivity  extends BaseActivity {

    public HackyViewPager viewPager;
    public CirclePageIndicator indicator;
    public int currentPosition;
    public List<String> images;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messageimage_scanner);
        // A missing "position" extra starts at the first image; the "images" extra must be
        // present, because getCount calls size() on it.
        currentPosition = getIntent().getIntExtra("position", 0);
        viewPager = (HackyViewPager) findViewById(R.id.hv_view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        images = getIntent().getStringArrayListExtra("images");
        ImageViewAdapter adapter = new ImageViewAdapter(getSupportFragmentManager(), images);
        viewPager.setAdapter(adapter);
        // The pager is positioned before the indicator is attached, and the indicator gets the
        // same index, so both start on the chosen image.
        viewPager.setCurrentItem(currentPosition);
        indicator.setViewPager(viewPager, currentPosition);
    }

    public static class ImageViewAdapter extends FragmentPagerAdapter {
        public List<String> images;

        public ImageViewAdapter(FragmentManager fm, List<String> urls) {
            super(fm);
            this.images = urls;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built per position; FragmentPagerAdapter calls getItem only for
            // positions it has not already created a fragment for.
            return ShowImage.newInstance(images.get(position));
        }
    }

    public static class ShowImage extends Fragment {
        public static final String IMAGE_KEY = "image";
        public PhotoView photoView;

        public static ShowImage newInstance(String url) {
            // The URL goes into the arguments bundle rather than a field, so the fragment still
            // finds it when the system recreates it from saved state.
            ShowImage fragment = new ShowImage();
            Bundle bundle = new Bundle();
            bundle.putString(IMAGE_KEY, url);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.view_messageimage_show, container, false);
            photoView = (PhotoView) view.findViewById(R.id.pv_message_view);
            // getArguments() holds the URL set in newInstance, and the image is loaded again each
            // time this view is created.
            GlideUtil.loadImage(getActivity(),
                    getArguments().getString(IMAGE_KEY), photoView);
            return view;
        }
    }
}
