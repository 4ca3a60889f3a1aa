/*
 * Callbacks the photo grid raises for one question: add a photo, retry a failed upload, preview,
 * and delete the selected photos. questionType and identify name the question, and the ints give
 * the outer row and the grid cell.
 */
package com.allalix.exam.line.adapter.Interface;

import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;

import java.util.List;

/**
 * Description : 操作照片的接口
 */
public interface ManagePhotoInterface {
    //添加照片
    public void onUploadClick(int questionType, int maxGroupPosition, int position, QuestionsAndOriginal.QuestionIdentify identify);
    //预览照片
    public void onPreviewImage(List<String> url, int position);
    //删除照片
    public void onDeleteSelected(int questionType, QuestionsAndOriginal.QuestionIdentify identify, int groupPosition, List<String> selecteindexs);

    /**
     * Takes the same arguments as onUploadClick; BaseImageProvider calls it when a cell's
     * upload-failure view is tapped.
     */
    void onRetryUpload(int questionType, int maxGroupPosition, int position, QuestionsAndOriginal.QuestionIdentify identify);
}
