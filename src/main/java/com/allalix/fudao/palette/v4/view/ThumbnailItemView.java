/*
 * Page thumbnail made of an inflated image and a page-number text, with a target width and height
 * fixed at construction. File images go to PaletteBitmapFactory.decodeBitmap with that size.
 * Bitmaps are scaled to it with ImageUtils.scaleBitmap. Resource images are decoded and then take
 * the bitmap path.
 */
package com.allalix.fudao.palette.v4.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.fudao.palette.cache.PaletteBitmapFactory;
import com.allalix.fudao.palette.v4.Logger;
import com.allalix.fudao.palette.v4.R;
import com.allalix.fudao.palette.v4.utils.ImageUtils;

import java.io.File;

public class ThumbnailItemView extends RelativeLayout {


    /**
     * Target size for every image shown, given by the constructor and never changed.
     */
    private int width = 0;
    private int height = 0;
    public TextView pageNumText;

    private ImageView imageView;
    private Context context;

    public ThumbnailItemView(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        initViews();
    }

    private void loadImage(File file) {
        if (file.length() == -1) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Passes the path and the thumbnail size to the shared decoder and shows what it returns.
        Bitmap bitmap = PaletteBitmapFactory.decodeBitmap(file.getAbsolutePath(), width, height);
        imageView.setImageBitmap(bitmap);
    }

    public ImageView getImageView() {
        return imageView;
    }


    public void setImage(File file) {
        loadImage(file);
    }

    public void setPageNum(int index) {
        // Page 3 is shown as "-3-".
        pageNumText.setText("-" + index + "-");
    }

    public void setImage(Bitmap bitmap) {
        // Null is ignored; a recycled bitmap is logged and the current image is kept.
        if (bitmap == null) {
            return;
        }
        if (bitmap.isRecycled()) {
            Logger.logError("这个图片被释放了！！");
        } else {
            bitmap = ImageUtils.scaleBitmap(bitmap, width, height);
            imageView.setImageBitmap(bitmap);
        }

    }

    public void setImage(int resId) {
        // Decodes in RGB_565 and hands the result to setImage(Bitmap), which scales it and ignores
        // a null result.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        options.outHeight = height;
        options.outWidth = width;
        setImage(BitmapFactory.decodeResource(context.getResources(),
                resId, options));
    }

    private void initViews() {
        // Inflates straight into this layout, so view is this view and both children are found
        // inside it.
        View view = inflate(context, R.layout.thumbnail_item_v4, this);
        imageView = view.findViewById(R.id.image);
        pageNumText = view.findViewById(R.id.page_num_text);

    }

}
