/*
 * Fragment that shows the scanned answer images of a PaperAnswer, inflating one row per image URL.
 * Each image is loaded with a transform built from that answer and the image's index. Tapping an
 * image opens ImagePagerScannerActivity on that image, with the whole URL array available for
 * paging. A second section is shown only when normalImageUrls has entries, and a no-data view
 * appears when both lists are empty. The containers are looked up in onViewCreated, so
 * showPaperAnswer needs the view to exist first.
 */
package com.allalix.exam.paperAnalysis.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalix.exam.R;
import com.allalix.hfs.photo.imageSacnner.ImageInfo;
import com.allalix.hfs.photo.imageSacnner.ImagePagerScannerActivity;
import com.allalix.hfs.utils.MarkPaperUtils;
import com.allalix.hfs.view.GlidePaperAnswerTransform;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.exam.entity.PaperAnswer;

import java.util.ArrayList;
import java.util.List;

public class PaperFragment extends BasePaperFragment {

    public LinearLayout normalPaperContainer;
    public LinearLayout normalImageContainer;
    public LinearLayout normalPaperImageContainer;
    public PaperAnswer paperAnswer;
    /**
     * URLs from the last answer shown, or null when that answer was null.
     */
    public List<String> imageUrls;
    /**
     * Array form of imageUrls for the image viewer, filled by copyImageUrlsToArray.
     */
    public String[] imageUrlArray;
    public View noDataView;
    public List<String> normalImageUrls;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paper, container, false);
    }


    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        normalImageContainer = (LinearLayout) rootView.findViewById(R.id.ll_my_paper_img);
        normalPaperImageContainer = (LinearLayout) rootView.findViewById(R.id.ll_normal_paper_img);
        normalPaperContainer = (LinearLayout) rootView.findViewById(R.id.ll_normal_paper);
        noDataView = rootView.findViewById(R.id.noDateView);
    }

    @Override
    public void showPaperAnswer(PaperAnswer answer) {
        // A detached or finishing fragment has no activity to inflate with or to start the viewer
        // from, so the call is dropped.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        // Clearing both containers first stops repeated calls from stacking the old images under
        // the new ones.
        normalImageContainer.removeAllViews();
        normalPaperImageContainer.removeAllViews();
        paperAnswer = answer;
        imageUrls = null;
        if (answer != null) {
            imageUrls = answer.getUrl();
        }
        copyImageUrlsToArray();
        normalImageUrls = new ArrayList<>();
        if (!ListUtils.isEmpty(imageUrls)) {
            for (int i = 0; i < imageUrls.size(); i++) {
                LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View imageLayout = layoutInflater.inflate(R.layout.layout_paper_img, null);
                ImageView ivPaper = (ImageView) imageLayout.findViewById(R.id.iv);
                normalImageContainer.addView(imageLayout);
                // The transform gets the answer and index i for this image, and the placeholder
                // drawable shows until the image loads.
                MarkPaperUtils.loadPaperImage(getContext(), imageUrls.get(i),
                        GlidePaperAnswerTransform.create(getContext(), paperAnswer, i, ivPaper),
                        R.drawable.placeholder_score, ivPaper, null);
                // Copied into a final local so each click listener opens the image it was built
                // for.
                final int position = i;
                imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing opens while the URL array has never been filled.
                        if (imageUrlArray == null) {
                            return;
                        }
                        Intent intent = new Intent(getContext(), ImagePagerScannerActivity.class);
                        ImageInfo info = new ImageInfo();
                        info.getYueJuanAnswer().setImages(imageUrlArray);
                        info.setFrom(1003);
                        info.setIsMore(false);
                        info.getYueJuanAnswer().setPaperAnswer(paperAnswer);
                        // The viewer starts on the tapped image; for example, the third row opens
                        // at page index 2.
                        info.setPagePosition(position);
                        intent.putExtra("imageInfo", info);
                        startActivity(intent);
                    }
                });
            }
        }

        if (normalImageUrls != null && normalImageUrls.size() != 0) {
            normalPaperContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < normalImageUrls.size(); i++) {
                LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View imageLayout = layoutInflater.inflate(R.layout.layout_paper_img, null);
                ImageView ivPaper = (ImageView) imageLayout.findViewById(R.id.iv);
                normalPaperImageContainer.addView(imageLayout);
                MarkPaperUtils.loadPaperImage(getContext(), normalImageUrls.get(i),
                        GlidePaperAnswerTransform.create(getContext(), paperAnswer, i, ivPaper),
                        R.drawable.placeholder_score, ivPaper, null);
            }
        } else {
            normalPaperContainer.setVisibility(View.GONE);
        }
        // The no-data view shows only when neither list has images, which includes the case where
        // answer was null.
        noDataView.setVisibility(
                (ListUtils.isEmpty(imageUrls) && ListUtils.isEmpty(normalImageUrls)) ? View.VISIBLE
                        : View.GONE);
    }

    /**
     * Copies element by element into a new array sized to the list; a null or empty list leaves
     * the field unchanged.
     */
    private void copyImageUrlsToArray() {
        if (imageUrls != null && imageUrls.size() > 0) {
            imageUrlArray = new String[imageUrls.size()];
            for (int i = 0; i < imageUrls.size(); i++) {
                imageUrlArray[i] = imageUrls.get(i);
            }
        }
    }

}
