/*
 * Shows one page thumbnail, an image above a page-number label inflated from thumbnail_item_v1.
 * Every image source, whether file, bitmap or resource, is scaled to the width and height given at
 * construction before it is shown.
 */
package com.allalix.fudao.palette.v1.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.fudao.palette.cache.PaletteBitmapFactory;
import com.allalix.fudao.palette.v1.Logger;
import com.allalix.fudao.palette.v1.R;
import com.allalix.fudao.palette.v1.utils.ImageUtils;

import java.io.File;

public class ThumbnailItemView extends RelativeLayout {
    private int width = 0;
    private int height = 0;
    private Context context;

    private ImageView imageView;
    public TextView pageNumText;

    public ThumbnailItemView(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.width = width;
        // Width and height are set before initViews and are the target size for every setImage
        // variant.
        this.height = height;
        initViews();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImage(File file) {
        loadFromFile(file);
    }

    private void loadFromFile(File file) {
        long len = file.length();
        if (len != -1) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            // Decodes straight to the thumbnail size through PaletteBitmapFactory.
            Bitmap bmp = PaletteBitmapFactory.decodeFile(file.getAbsolutePath(), width, height);
            imageView.setImageBitmap(bmp);
        }
    }

    public void setImage(Bitmap bitmap) {
        // A null bitmap is ignored, and a recycled one is only logged, so the current image stays
        // in both cases.
        if (bitmap == null) return;
        if (bitmap.isRecycled()) {
            Logger.error("这个图片被释放了！！");
        } else {
            // Shows a scaled bitmap from ImageUtils rather than the caller's bitmap directly.
            Bitmap bmp = ImageUtils.scaleBitmap(bitmap, width, height);
            imageView.setImageBitmap(bmp);
        }
    }

    public void setImage(int drawable) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.outHeight = height;
        opt.outWidth = width;
        // Goes through setImage(Bitmap) for scaling; a failed decode yields null, which that
        // method ignores.
        setImage(BitmapFactory.decodeResource(context.getResources(), drawable, opt));
    }

    public void setPageNum(int num) {
        // Page 3 shows as "-3-".
        pageNumText.setText("-" + num + "-");
    }

    private void initViews() {
        // Inflated with this view as the attached parent, so both lookups search this layout.
        View view = View.inflate(context, R.layout.thumbnail_item_v1, this);
        imageView = view.findViewById(R.id.image);
        pageNumText = view.findViewById(R.id.page_num_text);
    }
}
