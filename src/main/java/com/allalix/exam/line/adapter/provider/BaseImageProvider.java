/*
 * Binds a question row that holds a four-column grid of answer photos and an edit button that
 * toggles between editing and deleting. convert builds the grid from the item's answer images and
 * wires its cell taps to the ManagePhotoInterface callbacks. It keeps delete state in the item
 * itself: operate holds the button label and indexes the selected cell positions, so both survive
 * rebinding. Subclasses supply the row layout, the view type and the layout of each grid cell.
 */
package com.allalix.exam.line.adapter.provider;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.allalix.exam.R;
import com.allalix.exam.line.adapter.Interface.ManagePhotoInterface;
import com.allalix.exam.line.adapter.SubjectAnswerItemAdapter1;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxrequest.online.entity.CommonAnswerImage;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public abstract class BaseImageProvider<I extends CommonAnswerImage> extends BaseItemProvider<I, BaseViewHolder> {

    public ManagePhotoInterface photoListener;

    public abstract int getItemLayout();

    public BaseImageProvider(ManagePhotoInterface pClickListener){
        this.photoListener = pClickListener;
    }

    /**
     * BaseViewHolder 是 RecyclerViewAdapter 里面的内容
     */
    @Override
    public void convert(@NonNull final BaseViewHolder helper, final I item, final int position) {
        RecyclerView rvImag = helper.getView(R.id.rvImag);
        final TextView tvEdit = helper.getView(R.id.tvEdit);
        //图片索引集合
        final List<String> mSelectedIndexes = item.indexes;
        //图片路径
        List<String> paths = new ArrayList<>();
        //图片信息
        final List<QuestionsAndOriginal.AnswerImage> answerImages = item.getAnswerImageList();
        // Each image contributes its URL, else its local file path; an image with neither is
        // skipped, which shifts later paths against answerImages, whose positions the grid uses
        // for upload status.
        for (QuestionsAndOriginal.AnswerImage ai : answerImages) {
            if(!TextUtils.isEmpty(ai.getUrl())){
                paths.add(ai.getUrl());
            }else if(!TextUtils.isEmpty(ai.getFilePath())){
                paths.add(ai.getFilePath());
            }
        }
        final SubjectAnswerItemAdapter1 adapter = new SubjectAnswerItemAdapter1(paths, getItemLayout());
        // The grid receives the item's own indexes list, so toggling a cell below changes the
        // item's stored selection directly.
        adapter.setSelectedIndexes(mSelectedIndexes);
        adapter.setAnswerImages(answerImages);
        final List<String> finalPaths = paths;
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter clickedAdapter, View view, int positi) {
                if (view.getId() == R.id.llUpload) {
                    if(photoListener!=null){
                        // position is this row's place in the outer list, positi the tapped cell's
                        // place in the grid.
                        photoListener.onUploadClick(item.getQuestionType(), position, positi, item.getIdentif());
                    }
                } else if (view.getId() == R.id.ivSelectIcon) {
                    ImageView ivIcon = (ImageView) view;
                    // The icon is swapped in place without a redraw; selections are stored as
                    // strings, e.g. tapping cell 1 adds or removes "1".
                    if (mSelectedIndexes.contains("" + positi)) {
                        mSelectedIndexes.remove("" + positi);
                        ivIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                                R.drawable.zxdtk_icon_xz_default));
                    } else {
                        mSelectedIndexes.add("" + positi);
                        ivIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                                R.drawable.zxdtk_icon_xz));
                    }
                    adapter.setSelectedIndexes(mSelectedIndexes);
                } else if (view.getId() == R.id.flUploadFailure) {
                    if (photoListener != null) {
                        photoListener.onRetryUpload(item.getQuestionType(), position, positi,
                                item.getIdentif());
                    }
                } else if (view.getId() == R.id.ivAndwer) {
                    if (photoListener != null) {
                        // The preview receives the grid's whole data list, so the index matches
                        // the tapped cell.
                        photoListener.onPreviewImage(clickedAdapter.getData(), positi);
                    }
                }
            }
        });
        //修改编辑按钮颜色
        updateButtonColor(tvEdit,finalPaths,item.operate);
        //是否显示删除框
        adapter.deleteMode = item.operate.equals("删除");
        // With no photos, or only the add-image entry, a tap only recolors the button; otherwise
        // the first tap enters delete mode and the next one deletes. item.operate must be
        // non-null, since it is compared with the edit (编辑) and delete (删除) labels.
        tvEdit.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          if(ListUtils.isEmpty(finalPaths) || (finalPaths.size() == 1 && finalPaths.get(0).equals("添加图片"))){
                                              tvEdit.setTextColor(ContextCompat.getColor(mContext,
                                                      R.color.c26));
                                          }else {
                                              // Entering delete mode only relabels and redraws;
                                              // the grid then hides the add cell and shows a
                                              // selection icon on every photo.
                                              if(item.operate.equals("编辑")){
                                              	item.operate="删除";
                                              	adapter.deleteMode=true;
                                              	adapter.notifyDataSetChanged();
                                              }else {
											// With a selection, deletion waits for confirmation in
											// a dialog; cancelling dismisses it and stays in
											// delete mode.
											if(!ListUtils.isEmpty(mSelectedIndexes)) {
												//删除图片
												AfdDialogsKt.showSimpleDialog(((Activity)mContext),dialogView-> {
													dialogView.setDialogTitle("删除该图片？");
													dialogView.setContent("图片删除后需要重新上传");
													dialogView.setCancelButton("取消", true, dialog-> {
														dialog.dismiss();
														return Unit.INSTANCE;
													});
													dialogView.setOkButton("删除", true, dialog-> {

														if (photoListener != null) {
															// The listener gets the same list object that
															// item.indexes.clear() empties right after, so it
															// must copy the indexes if it keeps them past this
															// call.
															photoListener.onDeleteSelected(item.getQuestionType(), item.getIdentif(),
																	position, mSelectedIndexes);
														}
														// The OK handler resets state but neither redraws
														// the grid nor relabels the button.
														item.operate="编辑";
														adapter.deleteMode=false;
														item.indexes.clear();
														return Unit.INSTANCE;
													});
													return Unit.INSTANCE;
												}).show();
											}else {
												// With nothing selected, the tap still reports an
												// empty deletion, then leaves delete mode and
												// redraws at once.
												if (photoListener != null) {
													photoListener.onDeleteSelected(item.getQuestionType(), item.getIdentif(),
															position, mSelectedIndexes);
												}
												item.operate="编辑";
												adapter.deleteMode=false;
												item.indexes.clear();
												adapter.notifyDataSetChanged();
											}
                                              }
                                              // When the dialog was opened, this runs right after
                                              // it is shown, before the user answers, so the label
                                              // still reads delete.
                                              tvEdit.setText(item.operate);
                                              //修改编辑按钮颜色
                                              updateButtonColor(tvEdit,finalPaths,item.operate);
                                          }
                                      }
                                  });
		tvEdit.setText(item.operate);
		// Four columns with vertical scrolling turned off, so the nested grid does not take
		// vertical drags from the outer list.
		rvImag.setLayoutManager(new GridLayoutManager(mContext,4){
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		rvImag.setAdapter(adapter);
    }

    /**
     * Color c26 when there are no photos (empty, or only the add-image entry), r25 while in delete
     * mode, c23 otherwise; operate must be non-null.
     */
    public final void updateButtonColor(TextView tvEdit, List<String> finalPaths, String operate) {
        if(ListUtils.isEmpty(finalPaths) || (finalPaths.size() == 1 && finalPaths.get(0).equals("添加图片"))){
            tvEdit.setTextColor(ContextCompat.getColor(mContext,
                    R.color.c26));
        }else {
            if(operate.equals("删除")){
                tvEdit.setTextColor(ContextCompat.getColor(mContext,
                        R.color.r25));
            }else {
                tvEdit.setTextColor(ContextCompat.getColor(mContext,
                        R.color.c23));
            }
        }
    }
}
