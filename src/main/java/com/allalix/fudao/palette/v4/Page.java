package com.allalix.fudao.palette.v4;

import android.graphics.Bitmap;

/**
 * Description: 页，PDF或白板一页就是一个Page
 *
 */
public interface Page {

    /**
     * 获取画板对应页的内容
     *
     * @return
     */
    Bitmap getContent();

    /**
     * 页宽
     *
     * @return
     */
    int getWidth();

    /**
     * 页高
     *
     * @return
     */
    int getHeight();

    /**
     * 页数
     * @return
     */
    int getPageNum();
}
