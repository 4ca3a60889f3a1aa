/*
 * Shows a full-screen pager of images described by an ImageInfo passed as an intent extra.
 * onCreate binds the layout and calls readIntentData. For multi-image sources, that method first
 * refreshes subjectInfo from a local record or builds the merged adapter, then sets up the title
 * bar, counts the pages and calls initView. The order matters: updatePageCount reads the type and
 * answer lists that the loaders fill, and initView reads both the count and the merged adapter.
 */
package com.allalix.hfs.photo.imageSacnner;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.photo.imageSacnner.adapter.ImageMergedAdapter;
import com.allalix.hfs.photo.imageSacnner.adapter.ImagePagerAdapter;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.room.student.impl.PaperQuestionAnalysisDbImpl;
import com.allalix.hfs.room.student.impl.WrongDetailImpl;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.scanner.CirclePageIndicator;
import com.allalix.ui.scanner.HackyViewPager;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;
import com.allalix.yxrequest.wrongItems.entity.WrongDetail;

import java.util.Collections;
import java.util.List;

public class ImagePagerScannerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public static final int FROM_WRONG_DETAIL = 1001;
    public static final int FROM_PAPER_QUESTION = 1002;
    public static final int FROM_SCAN = 1003;
    public static final int FROM_MERGED = 1004;//合并
    public static final String EXTRA_IMAGE_INFO = "imageInfo";
    public static final String TAG = "ImagePagerScannerActivity";
    public CirclePageIndicator indicator;
    public YxTitleBar titleBar30;
    public HackyViewPager viewPager;
    public ImageInfo imageInfo;
    public ImageInfo.SubjectInfo subjectInfo;
    public ImageInfo.YueJuanAnswer yueJuanAnswer;
    public ImageMergedAdapter mergedAdapter;

    /**
     * Returns before any view is configured when the extra is missing. Only the three FROM_ values
     * checked here get extra work; any other source keeps subjectInfo exactly as it was sent.
     */
    private void readIntentData() {
        imageInfo = (ImageInfo) getIntent().getSerializableExtra(EXTRA_IMAGE_INFO);
        if (imageInfo == null) {
            return;
        }
        subjectInfo = imageInfo.getSubjectInfo();
        yueJuanAnswer = imageInfo.getYueJuanAnswer();
        if (imageInfo.getIsMore()) {
            if (imageInfo.getFrom() == FROM_PAPER_QUESTION) {
                loadPaperQuestion(subjectInfo.getSubjectId());
            } else if (imageInfo.getFrom() == FROM_WRONG_DETAIL) {
                loadWrongDetail(subjectInfo.getSubjectId());
            } else if (imageInfo.getFrom() == FROM_MERGED) {
                mergedAdapter = new ImageMergedAdapter(this, imageInfo);
            }
        }
        titleBar30 = findViewById(R.id.title);
        titleBar30.setBackground(R.color.c13_a50);
        titleBar30.setBottomLine(false);
        titleBar30.setLeftButtonIcon(R.drawable.nav_button_back1_selector, (v) -> finish());
        // With pagePosition 1, a title array of length 2 shows title[1], while an array of length
        // 1 or a null array sets no title here.
        if (imageInfo.getTitle() != null && imageInfo.getTitle().length > imageInfo.getPagePosition()) {
            titleBar30.setTitle(imageInfo.getTitle()[imageInfo.getPagePosition()]);
        }
        updatePageCount();
        initView();
    }

    private void initView() {
        viewPager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
        // Hidden for a single page, which is why the count must be computed before this runs.
        indicator.setVisibility(imageInfo.getCount() > 1 ? View.VISIBLE : View.GONE);
        indicator.setOnPageChangeListener(this);
        if (imageInfo.getFrom() == FROM_MERGED) {
            viewPager.setAdapter(mergedAdapter);
        } else {
            viewPager.setAdapter(new ImagePagerAdapter(imageInfo, this));
        }
        viewPager.setCurrentItem(imageInfo.getPagePosition());
        // The pager and the indicator both start at pagePosition, so the first page shown matches
        // the title chosen in readIntentData.
        indicator.setViewPager(viewPager, imageInfo.getPagePosition());
    }

    /**
     * When no record exists for subjectId, the values sent in the intent remain; the display
     * flags, xbAnswerIndex and subjectId are never touched.
     */
    public final void loadPaperQuestion(String subjectId) {
        PaperQuestionDetail.QuestionListBean bean = PaperQuestionAnalysisDbImpl.INSTANCE.loadQuestionListBean(subjectId);
        if (bean != null) {
            subjectInfo.setMyAnswer(bean.getMyAnswerPics());
            subjectInfo.setPictures(bean.getPictures());
            subjectInfo.setXbAnswer(bean.getXbAnswerPics());
            subjectInfo.setType(bean.getType());
            subjectInfo.setRemark(bean.getRemark());
            subjectInfo.setRemark2(bean.getRemark2());
        }
    }

    /**
     * A wrong-detail source outside practice mode gives 1 page, and a merged source gives the
     * number of image groups. Otherwise, type 1 gives 3 pages when xbAnswer is non-empty and
     * shown, or 2 if not, and other types give 1. Without isMore, 4 answer images give 4 pages.
     */
    public final void updatePageCount() {
        int pageCount;
        if (imageInfo.getIsMore()) {
            if (imageInfo.getFrom() == FROM_WRONG_DETAIL && !imageInfo.getSubjectInfo().getPraMode()) {
                pageCount = 1;
            } else if (imageInfo.getFrom() == FROM_MERGED) {
                pageCount = imageInfo.getExamPapers().getImageList().size();
            } else {
                if (subjectInfo.getType() == 1) {
                    if (!ListUtils.isEmpty(subjectInfo.getXbAnswer()) && subjectInfo.isShowXbAnswer()) {
                        pageCount = 3;
                    } else {
                        pageCount = 2;
                    }
                } else {
                    pageCount = 1;
                }
            }

        } else {
            pageCount = yueJuanAnswer.getImages().length;
        }

        imageInfo.setCount(pageCount);
    }


    /**
     * Uses the same mapping as loadPaperQuestion, but reads the wrong-item store; non-members get
     * an empty xbAnswer, which turns a three-page type-1 question into two pages.
     */
    public final void loadWrongDetail(String wrongId) {
        WrongDetail wrongDetail = WrongDetailImpl.instance.getById(wrongId);
        if (wrongDetail != null) {
            subjectInfo.setMyAnswer(wrongDetail.getMyAnswerArr());
            subjectInfo.setPictures(wrongDetail.getPictures());
            subjectInfo.setXbAnswer(StudentInfoSPCache.isMember() ?
                    wrongDetail.getXbAnswers() : Collections.<List<String>>emptyList());
            subjectInfo.setType(wrongDetail.getType());
            subjectInfo.setRemark(wrongDetail.getRemark());
            subjectInfo.setRemark2(wrongDetail.getRemark2());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_pager);
        readIntentData();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Uses the same length guard as readIntentData, so pages past the end of the title array keep
     * the previous title.
     */
    @Override
    public void onPageSelected(int position) {
        if (imageInfo.getTitle() != null && imageInfo.getTitle().length > position) {
            titleBar30.setTitle(imageInfo.getTitle()[position]);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
