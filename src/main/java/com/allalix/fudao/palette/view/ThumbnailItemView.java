/*
 * Thumbnail cell that shows an image and a page label, sized by the width and height given at
 * construction. The layout is inflated once in the constructor. There are three ways to set the
 * image: a file is decoded by PaletteBitmapFactory at the cell size, a bitmap is scaled by
 * ImageUtils.scaleBitmap, and a resource is decoded and then passed through the bitmap path.
 */
package com.allalix.fudao.palette.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.fudao.palette.Logger;
import com.allalix.fudao.palette.R;
import com.allalix.fudao.palette.cache.PaletteBitmapFactory;
import com.allalix.fudao.palette.utils.ImageUtils;

import java.io.File;

public class ThumbnailItemView extends RelativeLayout {
    private ImageView thumbnailImage;
    public TextView pageNumText;
    private int width = 0;
    private int height = 0;
    private Context context;

    public ThumbnailItemView(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        initViews();
    }

    public ImageView getImageView() {
        return thumbnailImage;
    }

    public void setImage(File file) {
        loadImageFile(file);
    }

    private void loadImageFile(File file) {
        if (file.length() == -1) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // The decoder receives only the path and the cell's width and height.
        Bitmap bitmap = PaletteBitmapFactory.decodeBitmap(file.getAbsolutePath(), width, height);
        thumbnailImage.setImageBitmap(bitmap);
    }

    public void setImage(Bitmap bitmap) {
        // A null or recycled bitmap leaves the current image in place; a recycled one is also
        // logged.
        if (bitmap == null)
            return;
        if(bitmap.isRecycled()){
            Logger.error("这个图片被释放了！！");
            return;
        }

        // The view shows the scaled bitmap returned by ImageUtils.scaleBitmap, sized to the cell's
        // width and height.
        Bitmap scaledBitmap = ImageUtils.scaleBitmap(bitmap,width,height);

        thumbnailImage.setImageBitmap(scaledBitmap);

    }

    public void setImage(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.outHeight = height;
        options.outWidth = width;

        // The decoded resource then goes through setImage(Bitmap), which drops a null result and
        // scales the rest to the cell size.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        setImage(bitmap);
    }

    public void setPageNum(int pageNum) {
        // Page 3 is shown as "-3-".
        pageNumText.setText("-" + pageNum + "-");
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children here, so rootView is this
        // view and the lookups below find those children.
        View rootView = View.inflate(context, R.layout.thumbnail_item, this);
        thumbnailImage = (ImageView) rootView.findViewById(R.id.image);
        pageNumText = (TextView) rootView.findViewById(R.id.page_num_text);
    }
}
