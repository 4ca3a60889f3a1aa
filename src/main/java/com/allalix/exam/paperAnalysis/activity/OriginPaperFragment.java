/*
 * Shows the scanned images of an answered paper as a stack of image rows, and opens a full-screen
 * image pager at the tapped image. onViewCreated finds the image container and the no-data view,
 * and showPaperAnswer then fills them. Calls must therefore come after the view exists. Each call
 * to showPaperAnswer takes the paper's picture URLs and copies them into an array through
 * buildImageUrls. Every row's click handler hands that array to ImagePagerScannerActivity.
 */
package com.allalix.exam.paperAnalysis.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allalix.exam.R;
import com.allalix.hfs.photo.imageSacnner.ImageInfo;
import com.allalix.hfs.photo.imageSacnner.ImagePagerScannerActivity;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.exam.entity.PaperAnswer;

import java.util.List;

public class OriginPaperFragment extends BasePaperFragment {

    public View noDataView;
    public LinearLayout imageContainer;

    public PaperAnswer paperAnswer;
    public List<String> paperPics;
    /**
     * Array form of paperPics for the image pager; null until a non-empty picture list has been
     * copied.
     */
    public String[] imageUrls;


    @Override
    public void showPaperAnswer(PaperAnswer paperAnswer) {
        // With no host activity, or a finishing one, nothing changes and earlier images stay on
        // screen.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Drops rows from a previous call so repeated calls don't stack images.
        imageContainer.removeAllViews();
        this.paperAnswer = paperAnswer;

        if (paperAnswer != null){
            this.paperPics = paperAnswer.getPaperPic();
        } else {
            this.paperPics = null;
            this.imageUrls = null;
        }

        // Must follow the paperPics assignment above, since it reads that field.
        buildImageUrls();

        boolean isEmpty = ListUtils.isEmpty(paperPics);
        // A null or empty picture list shows the no-data view and adds no rows.
        if (isEmpty) {
            noDataView.setVisibility(View.VISIBLE);
            return;
        }

        for (int i = 0; i < paperPics.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, then added to the container on the next line.
            View root = inflater.inflate(R.layout.layout_paper_img, null);
            ImageView iv = (ImageView) root.findViewById(R.id.iv);
            imageContainer.addView(root);
            // Both callbacks return false, so Glide still puts the placeholder or loaded image
            // into iv itself.
            GlideUtil.loadImage(getContext(), paperPics.get(i), iv, R.drawable
                    .placeholder_score, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });

            // Captured index where the pager opens; tapping the third row opens page 2.
            int finalI = i;
            root.setOnClickListener(v -> {
                if (imageUrls == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), ImagePagerScannerActivity.class);
                ImageInfo imageInfo = new ImageInfo();


                imageInfo.getYueJuanAnswer().setImages(imageUrls);
                imageInfo.setFrom(1003);
                imageInfo.setIsMore(false);
                imageInfo.setPagePosition(finalI);
                intent.putExtra("imageInfo", imageInfo);
                startActivity(intent);
            });
        }
        // Reached only after at least one row was added.
        noDataView.setVisibility(View.GONE);
    }

    /**
     * Copies paperPics in order; a null or empty list leaves imageUrls as it was.
     */
    public final void buildImageUrls() {
        if (paperPics != null && paperPics.size() > 0) {
            imageUrls = new String[paperPics.size()];
            for (int i = 0; i < paperPics.size(); i++) {
                imageUrls[i] = paperPics.get(i);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_origin_paper, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views must be found here before showPaperAnswer runs, as it uses them without null
        // checks.
        imageContainer = (LinearLayout) view.findViewById(R.id.llOriginPaper);
        noDataView = view.findViewById(R.id.noDateView);
    }
}
