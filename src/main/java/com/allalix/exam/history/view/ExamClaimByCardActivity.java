/*
 * Shows the students recorded for one exam, each as a card image with a claim button, and lets the
 * user claim one. The student list and the exam id arrive as intent extras from ExamClaimActivity.
 * Confirming a claim builds a ClaimExamReq from the chosen student's id and examId and hands it to
 * the presenter, which reports back through onClaimSuccess or onClaimFailed. On success the screen
 * returns RESULT_CLAIMED so that its caller closes as well.
 */
package com.allalix.exam.history.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.allalix.exam.R;
import com.allalix.exam.history.contract.ExamClaimContract;
import com.allalix.exam.history.presenter.ExamClaimByCardPresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.photo.imageSacnner.ImageInfo;
import com.allalix.hfs.photo.imageSacnner.ImagePagerScannerActivity;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.students.entity.ExamStudent;
import com.allalix.yxrequest.students.entity.req.ClaimExamReq;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class ExamClaimByCardActivity extends BaseActivity implements ExamClaimContract.ExamClaimByCardView {

    public static final String CLAIM_LIST_KEY = "claimList1";
    public static final String EXAM_ID_KEY = "exam_id";
    public static final int RESULT_CLAIMED = 1000;

    public RecyclerView recyclerView;
    public ExamAdapter examAdapter;
    public ExamClaimByCardPresenter presenter;

    /**
     * Stays 0 when the intent carries no EXAM_ID_KEY, because onCreate reads it with getLongExtra
     * and a default of 0.
     */
    public long examId = 0;

    public final void showClaimConfirmDialog(final int position) {

        AfdDialogsKt.afdDialog2a(this, dialogConfirmView -> {
            dialogConfirmView.setPositiveButton("是我的", true, dialog -> {
                // The item is looked up when the positive button is pressed, not when the dialog
                // opens. The request pairs that student's id with this screen's examId.
                ExamStudent exam = examAdapter.getItem(position);


                ClaimExamReq claimExamReq = new ClaimExamReq(exam.getStudentId(), examId);
                presenter.claimByCard(claimExamReq);

                return Unit.INSTANCE;
            });
            dialogConfirmView.setNegativeButton("不是我的",true,dialog -> Unit.INSTANCE);
            dialogConfirmView.setContent("确认是否是您的考卷，认领之后本场考试不可再次认领，请谨慎操作");
            return Unit.INSTANCE;
        }).show();


    }

    @Override
    public void onClaimSuccess() {
        // setResult must run before finish for the caller to receive RESULT_CLAIMED. The cached
        // exam list is reset in between.
        setResult(RESULT_CLAIMED);
        StudentInfoSPCache.setExamList("");
        finish();

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_claim);
        YxTitleBar1b titleBar = findViewById(R.id.yxTitle);
        titleBar.getTitleView().setText("认领考试");

        recyclerView = findViewById(R.id.recycleView);
        examAdapter = new ExamAdapter();
        recyclerView.setAdapter(examAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        presenter = new ExamClaimByCardPresenter(this);
        examAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.adapter_no_data_view, null));
        examAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            // The adapter registers only yxBtnClaim and ivCard as child click targets, so the else
            // branch handles taps on the card image.
            if (view.getId() == R.id.yxBtnClaim) {

                showClaimConfirmDialog(position);


            } else {
                ExamStudent item = examAdapter.getItem(position);
                // Only the first image is opened in the pager, as a one-element array set on the
                // ImageInfo's answer images. A card with no images does nothing when tapped.
                if (item != null && !ListUtils.isEmpty(item.getImage())) {
                    Intent intent = new Intent(this, ImagePagerScannerActivity.class);

                    ImageInfo imageInfo = new ImageInfo();
                    intent.putExtra("imageInfo", imageInfo);
                    String[] images = new String[1];
                    images[0] = item.getImage().get(0);
                    imageInfo.getYueJuanAnswer().setImages(images);
                    startActivity(intent);
                }
            }
        });

        examId = getIntent().getLongExtra(EXAM_ID_KEY, 0);

        try {
            String claimListStr = getIntent().getStringExtra(CLAIM_LIST_KEY);
            // A missing or empty extra sets null data, which shows the empty view. A parse
            // exception leaves the adapter with the empty list it was built with.
            if(!TextUtils.isEmpty(claimListStr)) {
                List<ExamStudent> claimList = JsonUtils.fromJson(claimListStr, new TypeToken<List<ExamStudent>>() {
                }.getType());
                examAdapter.setNewData(claimList);
            }else{
                examAdapter.setNewData(null);
            }
        } catch (Exception e){

        }
    }



    public static class ExamAdapter extends BaseQuickAdapter<ExamStudent, BaseViewHolder> {


        public ExamAdapter() {
            super(R.layout.item_grade_exam_card, new ArrayList<>());
        }


        @Override
        public void convert(@NonNull BaseViewHolder helper, ExamStudent item) {
            // These registrations are what make the activity's item-child click listener fire for
            // the claim button and the card image.
            helper.addOnClickListener(R.id.yxBtnClaim);
            helper.addOnClickListener(R.id.ivCard);

            // Glide loads only the first image URL; items without images skip the load.
            if (item.getImage() != null && item.getImage().size() > 0) {
                GlideUtil.loadImage(mContext, item.getImage().get(0), (ImageView) helper.getView(R.id.ivCard));
            }

        }


    }

    @Override
    public void onClaimFailed() {

    }
}
