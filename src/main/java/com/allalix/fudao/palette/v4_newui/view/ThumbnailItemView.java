/*
 * Shows one thumbnail with its page-number label, scaling the image it is given (a file, a bitmap
 * or a drawable resource) to the width and height fixed at construction.
 */
package com.allalix.fudao.palette.v4_newui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.fudao.palette.cache.PaletteBitmapFactory;
import com.allalix.fudao.palette.v4.R;
import com.allalix.fudao.palette.v4_newui.Logger;
import com.allalix.fudao.palette.v4_newui.utils.ImageUtils;

import java.io.File;

public class ThumbnailItemView extends RelativeLayout {
    private ImageView imageView;
    public TextView pageNumText;
    private Context context;
    /**
     * Target thumbnail size, passed to every decoding and scaling call.
     */
    private int thumbWidth = 0;
    private int thumbHeight = 0;

    public ThumbnailItemView(Context context, int thumbWidth, int thumbHeight) {
        super(context);
        this.context = context;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        initViews();
    }

    private void loadImageFile(File imgFile) {
        if (imgFile.length() != -1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Decodes the file through PaletteBitmapFactory at the thumbnail size and shows the
            // result.
            Bitmap b = PaletteBitmapFactory.decodeBitmap(imgFile.getAbsolutePath(), thumbWidth, thumbHeight);
            imageView.setImageBitmap(b);
        }

    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * 设置要显示的图片
     */
    public void setImage(File thumbFile) {
        loadImageFile(thumbFile);
    }

    public void setPageNum(int num) {
        // Page 3 shows as -3-.
        pageNumText.setText("-" + num + "-");
    }


    /**
     * 设置要显示的图片
     */
    public void setImage(Bitmap bitmap) {
        // A null bitmap is ignored and a recycled one is only logged; in both cases the current
        // image stays. Otherwise the bitmap is scaled to the thumbnail size before display.
        if (bitmap == null) {
            return;
        }
        if (bitmap.isRecycled()) {
            Logger.logError("这个图片被释放了！！");
        } else {
            Bitmap scaledBitmap = ImageUtils.scaleBitmap(bitmap, thumbWidth, thumbHeight);
            imageView.setImageBitmap(scaledBitmap);
        }

    }

    /**
     * 设置要显示的图片
     */
    public void setImage(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.outHeight = thumbHeight;
        options.outWidth = thumbWidth;
        // decodeResource returns null when the resource can't be decoded. setImage(Bitmap) then
        // returns early; otherwise it scales the bitmap to the thumbnail size.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        setImage(bitmap);
    }

    private void initViews() {
        // Inflating with this as the parent attaches the layout to this view and returns this
        // view, so the lookups search its new children.
        View root = View.inflate(context, R.layout.thumbnail_item_v4, this);
        imageView = root.findViewById(R.id.image);
        pageNumText = root.findViewById(R.id.page_num_text);
    }


}
