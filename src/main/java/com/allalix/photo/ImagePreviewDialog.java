/*
 * Full-screen pager dialog that previews images and lets the user tick or untick each one, keeping
 * selectedCount within maxCount. The isSelected flags are written straight into the ImageItem
 * objects of the given list. Every dismissal, from the back icon, the confirm button or otherwise,
 * passes that list and the current count to the OnConfirmClickListener. The check box uses the
 * checked background from PhotoPick's bound interface when that interface supplies one.
 */
package com.allalix.photo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.allalix.photo.adapter.ImagePagerAdapter;
import com.allalix.photo.other.ImageItem;

import java.util.List;

public class ImagePreviewDialog extends Dialog implements DialogInterface.OnDismissListener {

    public static final String TAG = "ImagePreviewDialog";
    /**
     * The page shown first; onCreate reads images at this index, so it must be valid.
     */
    public int position = 0;

    public interface OnConfirmClickListener {
        void onConfirm(List<ImageItem> images, int count);
    }


    public Context context;
    public List<ImageItem> images;
    /**
     * 预览
     */
    public CustomViewPager viewPager;
    public TextView rightCheckBox;
    public TextView confirmView;

    public OnConfirmClickListener confirmListener;
    public int maxCount;
    /**
     * Number of selected images, changed by the check box; the caller supplies the starting value.
     */
    public int selectedCount;


    public ImagePreviewDialog(Context context, List<ImageItem> images, int position, int max, int selected,OnConfirmClickListener listener) {
        super(context, R.style.PagerDialog);
        this.context = context;
        try {
            this.images = images;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.position = position;
        this.confirmListener = listener;
        this.maxCount = max;
        this.selectedCount = selected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_preview_pager);
        setOnDismissListener(this);
        viewPager = findViewById(R.id.pager);
        ((ImageView) findViewById(R.id.back_iv)).setOnClickListener(v -> {
            dismiss();
        });
        rightCheckBox = findViewById(R.id.right_cb);
        PhotoPick photoPick = PhotoPick.getInstance();
        if (photoPick.getBindInterface() != null && null != photoPick.getCheckedBackground(getContext())) {
            rightCheckBox.setBackground(photoPick.getCheckedBackground(getContext()));
        } else {
            rightCheckBox.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.photo_xs_selector));
        }
        rightCheckBox.setOnClickListener(v -> {
            boolean isSelected = images.get(viewPager.getCurrentItem()).isSelected;

            // Ticking is refused once the count equals maxCount: with a limit of 9 and 9 chosen,
            // the limit toast is shown and nothing changes. Unticking is always allowed.
            if (!isSelected && this.selectedCount == maxCount) {
                rightCheckBox.setSelected(isSelected);
                PhotoPick.showMaxToast(getContext(), maxCount);
                return;
            }

            (!isSelected ? images.get(viewPager.getCurrentItem()) : images.get(viewPager.getCurrentItem())).isSelected = !isSelected;
            rightCheckBox.setSelected(!isSelected);
            position = viewPager.getCurrentItem();
            // Keeps the count in step with the flip: one less on untick, one more on tick.
            selectedCount += (isSelected ? -1 : 1);
            updateConfirmText();
        });
        confirmView = (TextView) findViewById(R.id.confirm);

        confirmView.setOnClickListener(v -> dismiss());
        updateConfirmText();
        // The pager receives only the paths, so the selection state stays in images.
        String[] paths = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            paths[i] = images.get(i).imagePath;
        }
        viewPager.setAdapter(new ImagePagerAdapter(paths, context));
        viewPager.setCurrentItem(position);
        // Syncs the box with the first page, because the page listener is added only after
        // setCurrentItem.
        rightCheckBox.setSelected(images.get(position).isSelected);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Shows the flag of the page now in view.
                rightCheckBox.setSelected(images.get(pos).isSelected);
            }
        });

    }

    public final void updateConfirmText() {
        // For example, 3 selected images show 确定(3).
        this.confirmView.setText("确定(" + selectedCount + ")");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (confirmListener != null) {
            confirmListener.onConfirm(images, selectedCount);
        }
    }
}
