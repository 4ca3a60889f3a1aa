/*
 * Shows images full screen in a swipeable pager, either from a plain array of image paths or, in
 * "more" mode, as up to three pages built from a question's detail. onCreate copies the intent
 * into fields, setupPager shows or hides the dot indicator, and the inner adapter reads the same
 * fields to decide how many pages exist and what each page loads. In "more" mode a page's images
 * are produced on an IO thread through RxJava and handed to the view on the main thread, with a
 * progress bar shown meanwhile. getCount and the indicator rules in setupPager follow the same
 * conditions, so a change to one needs the matching change to the other.
 */
package com.allalix.hfs4p.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.allalix.hfs4p.R;
import com.allalix.hfs4p.error.entity.WrongDetail;
import com.allalix.hfs4p.score.entity.QuestionDetail;
import com.allalix.hfs4p.utils.ImageLoader;
import com.allalix.hfs4p.view.TitleView;
import com.allalix.ui.scanner.CirclePageIndicator;
import com.allalix.ui.scanner.HackyViewPager;
import com.allalix.ui.scanner.PhotoView;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 图片缩放查看控制类
 */
public class ImagePagerScannerActivity extends Activity {

    protected static final String TAG = ImagePagerScannerActivity.class.getSimpleName();
    private CirclePageIndicator pageIndicator;
    TitleView titleView;
    private HackyViewPager viewPager;
    private ImageView imageView;
    /**
     * Used only when EXTRA_IS_MORE is false, and then it must be non-null, since setupPager and
     * getCount read its length.
     */
    String[] imagePaths;

    public static final String IMAGE_TITLE = "image_title";
    public static final String IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGES = "extra_images";
    // 需要传过来的值的key
    public static final String EXTRA_ANSWER_REMARK = "extra_answer_remark";
    public static final String EXTRA_IS_MORE = "extra_is_more";
    public static final String EXTRA_XB_ANSWER_INDEX = "extra_xbAnswer_index";
    public static final String EXTRA_QUESTION_DETAIL = "extra_question_detail";
    public static final String EXTRA_FROM_KEY = "extra_from_key";
    public static final String EXTRA_PRA_MODE = "extra_pra_mode";
    public static final int FROM_WRONG_DETAIL = 1001; // 我的错题页面
    public static final int FROM_QUESTION_DETAIL = 1002; // 题目详情页面

    /**
     * Read only when coming from the wrong-question page; with praMode false that page gets a
     * single page and no indicator.
     */
    private boolean praMode;// 练习模式和浏览模式
    String[] imageTitles;
    private boolean isMore;
    private int questionType;
    private List<QuestionDetail.MarkInfo> remarks;// 按题评阅的批注信息
    private List<QuestionDetail.MarkInfoNew> remarks2;// 分步评阅的批注信息
    private List<String> pictures;// 题目图片
    private List<String> myAnswers;// 用户的作答
    private List<List<String>> xbAnswers; //选做题的回答
    /**
     * Defaults to -1 when the extra is absent; page 2 indexes xbAnswers with it, so a caller that
     * sends optional-question answers must also send a valid index.
     */
    private int answerIndex;// 选做题回答的下标
    int currentIndex = 0;
    private int fromKey;// 来自哪里


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.layout_image_pager);

        Intent intent = getIntent();
        isMore = intent.getBooleanExtra(EXTRA_IS_MORE, false);
        // In "more" mode the pages come from a serialized detail object whose class depends on
        // fromKey; for any other fromKey, or a missing object, the lists stay null.
        if (isMore) {
            fromKey = intent.getIntExtra(EXTRA_FROM_KEY, -1);
            if (fromKey == FROM_QUESTION_DETAIL) {
                QuestionDetail questionDetail = (QuestionDetail) intent.getSerializableExtra(EXTRA_QUESTION_DETAIL);
                if (questionDetail != null) {
                    myAnswers = questionDetail.getMyAnswerArr();
                    pictures = questionDetail.getPictures();
                    xbAnswers = questionDetail.getXbAnswers();
                    questionType = questionDetail.getType();
                    remarks = questionDetail.getRemark();
                    remarks2 = questionDetail.getRemark2();
                }
            } else if (fromKey == FROM_WRONG_DETAIL) {
                WrongDetail questionDetail = (WrongDetail) intent.getSerializableExtra(EXTRA_QUESTION_DETAIL);
                // Practice mode defaults to true, so only an explicit false gives the single-page
                // browse layout.
                praMode = intent.getBooleanExtra(EXTRA_PRA_MODE, true);
                if (questionDetail != null) {
                    myAnswers = questionDetail.getMyAnswerArr();
                    pictures = questionDetail.getPictures();
                    xbAnswers = questionDetail.getXbAnswers();
                    questionType = questionDetail.getType();
                    remarks = questionDetail.getRemark();
                    remarks2 = questionDetail.getRemark2();
                }
            }
            answerIndex = intent.getIntExtra(EXTRA_XB_ANSWER_INDEX, -1);
        } else {
            imagePaths = getIntent().getStringArrayExtra(EXTRA_IMAGES);
        }
        imageTitles = getIntent().getStringArrayExtra(IMAGE_TITLE);
        // The index defaults to 1, not 0, when IMAGE_INDEX is absent; the title is set only when
        // the titles array reaches that index, e.g. with 3 titles and index 1 the second title is
        // shown.
        currentIndex = getIntent().getIntExtra(IMAGE_INDEX, 1);
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setStyle(4);
        titleView.setButton(R.drawable.nav_button_back1_selector, new BackClickListener());
        if (imageTitles != null && imageTitles.length > currentIndex) {
            titleView.setTitle(imageTitles[currentIndex]);
        }

        setupPager();
    }

    private void setupPager() {

        viewPager = (HackyViewPager) findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        if (isMore) {
            // The indicator is shown only when the pager will have several pages: three for
            // question type 1 outside wrong-question browse mode, or in plain mode more than one
            // path.
            if ((fromKey == FROM_WRONG_DETAIL && !praMode)) {
                pageIndicator.setVisibility(View.GONE);
            } else {
                if (questionType == 1) {
                    pageIndicator.setVisibility(View.VISIBLE);
                } else {
                    pageIndicator.setVisibility(View.GONE);
                }
            }
        } else {
            pageIndicator.setVisibility((imagePaths.length > 1) ? View.VISIBLE
                    : View.GONE);
        }

        pageIndicator.setOnPageChangeListener(new PagerIndicatorListener(this));

        // In "more" mode imagePaths is null here; the adapter does not read it then, because
        // getCount and instantiateItem take their "more" branches first.
        viewPager.setAdapter(new ImagePagerAdapter(imagePaths, this));

        // The adapter is attached before the current page is chosen and before the indicator is
        // bound, so both act on the page count from getCount.
        viewPager.setCurrentItem(currentIndex);

        pageIndicator.setViewPager(viewPager, currentIndex);
    }

    class ImagePagerAdapter extends PagerAdapter {

        private String[] imagePaths;
        private LayoutInflater inflater;
        Context context;

        ImagePagerAdapter(String[] arr, Context context) {
            imagePaths = arr;
            this.context = context;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public int getCount() {
            // Example: question type 1 from the question-detail page gives 3 pages; from the
            // wrong-question page in browse mode, 1 page.
            if (isMore) {
                if (fromKey == FROM_WRONG_DETAIL && !praMode) {
                    return 1;
                } else {
                    if (questionType == 1) {
                        return 3;
                    } else {
                        return 1;
                    }
                }
            }
            return imagePaths.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching, then added at index 0 below; the layout itself is the
            // page object that isViewFromObject compares and destroyItem removes.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
                    false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(
                    R.id.image);
            final ProgressBar loading = (ProgressBar) imageLayout
                    .findViewById(R.id.loading);
            loading.setVisibility(View.VISIBLE);

            if (isMore) {
                // For question type 1, position 0 shows the question pictures, 1 the user's answer
                // with any marking, and 2 the answer to the chosen optional question.
                if (questionType == 1) {
                    switch (position) {
                        case 0: // 题
                            loadImages(imageView, pictures, null, loading);
                            break;
                        case 1: // 答案批注
                            // Step-by-step marks take precedence over per-question marks; from the
                            // wrong-question page the marks are passed as null, so only the answer
                            // images are loaded.
                            if (remarks2 != null && remarks2.size() > 0) { // 分步评阅的情况
                                if (fromKey == FROM_QUESTION_DETAIL) {
                                    loadImages(imageView, myAnswers, remarks2, loading);
                                } else if (fromKey == FROM_WRONG_DETAIL) {
                                    loadImages(imageView, myAnswers, null, loading);
                                }
                            } else if (remarks != null && remarks.size() > 0) { // 按题评阅的情况
                                // Per-question marking uses the first answer image only; with no
                                // answers nothing is loaded and the spinner is hidden.
                                if (myAnswers == null || myAnswers.size() <= 0) {
                                    loading.setVisibility(View.GONE);
                                } else {
                                    if (fromKey == FROM_QUESTION_DETAIL) {
                                        loadRemarks(imageView, remarks, myAnswers.get(0), loading);
                                    } else if (fromKey == FROM_WRONG_DETAIL) {
                                        loadRemarks(imageView, null, myAnswers.get(0), loading);
                                    }
                                }
                            } else {
                                loadImages(imageView, myAnswers, null, loading);
                            }
                            break;
                        case 2:
                            // With no optional-question answers nothing is loaded and only the
                            // spinner is hidden.
                            if (xbAnswers != null && xbAnswers.size() > 0) {
                                loadImages(imageView, xbAnswers.get(answerIndex), null, loading);
                            } else {
                                loading.setVisibility(View.GONE);
                            }
                    }
                } else {
                    // Other question types have a single page, the question pictures.
                    if (position == 0) { // 题
                        loadImages(imageView, pictures, null, loading);
                    }
                }
            } else {
                // Plain mode loads each path directly through ImageLoader, and the listener is
                // handed this page's spinner.
                ImageLoader.displayImage(context, imagePaths[position], imageView,
                        new PagerImageLoadingListener(this, loading));
            }

            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0.equals(arg1);
        }

        @Override
        public void restoreState(Parcelable p, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so after recreation the pages are rebuilt from the intent extras
            // read in onCreate.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        // 加载图片
        private void loadImages(final ImageView imageView, final List<String> pictures, final List<QuestionDetail.MarkInfoNew> remarks, final ProgressBar loading) {
            // subscribeOn runs the work of PicturesOnSubscribe on the IO scheduler, and observeOn
            // delivers its results to PicturesSubscriber on the main thread, where the ImageView
            // may be touched.
            Observable.create(new PicturesOnSubscribe(this, pictures, remarks))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PicturesSubscriber(this, imageView, loading));
        }

        // 加载批注
        private void loadRemarks(final ImageView imageView, final List<QuestionDetail.MarkInfo> remarks, final String myAnswer, final ProgressBar loading) {
            // Same threading as loadImages, but built from per-question marks and a single answer
            // image.
            Observable.create(new RemarksOnSubscribe(this, remarks, myAnswer))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RemarksSubscriber(this, imageView, loading));
        }
    }

    class BackClickListener implements
            View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }

    }
}
