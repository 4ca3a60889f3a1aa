/*
 * A thumbnail cell that inflates thumbnail_item_v3 into itself and shows a page image above a
 * page-number label. Images come from a file, a bitmap or a resource, each decoded or scaled
 * against the item width and height given at construction; the label shows the number framed by
 * dashes, e.g. 3 becomes -3-.
 */
package com.allalix.fudao.palette.v3.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.fudao.palette.cache.PaletteBitmapFactory;
import com.allalix.fudao.palette.v3.Logger;
import com.allalix.fudao.palette.v3.R;
import com.allalix.fudao.palette.v3.utils.ImageUtils;

import java.io.File;

public class ThumbnailItemView extends RelativeLayout {

    private ImageView imageView;

    public TextView pageNumText;

    private Context context;

    private int itemWidth = 0;

    private int itemHeight = 0;

    /**
     * The size is stored before initViews so every later image call can use it.
     */
    public ThumbnailItemView(Context context, int width,int height) {
        super(context);
        this.context = context;
        this.itemWidth = width;
        this.itemHeight = height;
        initViews();
    }

    private void loadFromFile(File file) {
        BitmapFactory.Options options = null;
        if (file.length() != -1) {
            options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Decoding and sizing are left to PaletteBitmapFactory, given the file path and the
            // item size.
            Bitmap bitmap = PaletteBitmapFactory.decodeBitmap(file.getAbsolutePath(),itemWidth,itemHeight);
            imageView.setImageBitmap(bitmap);
        }
    }

    public ImageView getImageView(){
        return imageView;
    }

    public void setImage(File file) {
        loadFromFile(file);
    }

    public void setPageNum(int num) {
        pageNumText.setText("-" + num + "-");
    }

    public void setImage(Bitmap bitmap) {
        // Null is ignored and a recycled bitmap is only logged, so the current image stays in
        // place.
        if(bitmap==null){
            return;
        }
        if(bitmap.isRecycled()) {
            Logger.error("这个图片被释放了！！");
        }else {
            // Scaled against the item size by ImageUtils before it is shown.
            bitmap = ImageUtils.scaleToLimit(bitmap, itemWidth, itemHeight);
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setImage(int resId) {
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.outHeight = itemHeight;
        options.outWidth = itemWidth;
        // Routed through setImage(Bitmap), so a failed decode is ignored there and the result is
        // scaled the same way.
        Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(),resId,options);
        setImage(bitmap);
    }

    private void initViews() {
        // Inflated with this as root, so the layout's views become children of this cell.
        View root = View.inflate(context,R.layout.thumbnail_item_v3,this);
        imageView = root.findViewById(R.id.image);
        pageNumText = root.findViewById(R.id.page_num_text);
    }

}
