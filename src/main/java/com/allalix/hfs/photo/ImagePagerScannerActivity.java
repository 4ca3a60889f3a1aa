/*
 * Full-screen image pager that shows either a list of image URLs passed in the intent or, in
 * "more" mode, a fixed set of pages built from a question record looked up by id in a local
 * database. onCreate reads the intent extras into fields, and setupPager then binds a ViewPager, a
 * page indicator and an inner PagerAdapter that read those same fields to decide the page count
 * and what each page loads. Plain URLs load through GlideUtil. Question and paper-answer pages
 * draw marks onto the image through MarkImageUtils, question pages through an Rx chain registered
 * with addDisposable. A page listener keeps currentIndex and the title bar in step with the
 * visible page.
 */
package com.allalix.hfs.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.config.AppConfig;
import com.allalix.hfs.greendao.dao.impl.QuestionDetailDb;
import com.allalix.hfs.greendao.dao.impl.WrongDetailDb;
import com.allalix.hfs.utils.MarkImageUtils;
import com.allalix.log.LogUtils;
import com.allalix.networkmodule.rx.ValueCallback;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.scanner.CirclePageIndicator;
import com.allalix.ui.scanner.HackyViewPager;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.exam.entity.PaperAnswer;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;
import com.allalix.yxrequest.wrongItems.entity.MarkInfo;
import com.allalix.yxrequest.wrongItems.entity.MarkInfoNew;
import com.allalix.yxrequest.wrongItems.entity.WrongDetail;

import io.reactivex.j;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The activity fields set in onCreate are read later by the inner adapter, so onCreate must fill
 * them before setupPager creates the adapter.
 */
public class ImagePagerScannerActivity extends BaseActivity {

    protected static final String TAG = ImagePagerScannerActivity.class.getSimpleName();
    /**
     * Intent extra keys read in onCreate. EXTRA_IS_MORE picks between the URL-array mode and the
     * database-backed question mode.
     */
    public static final String EXTRA_IMAGES = "extra_images";
    public static final String IMAGE_INDEX = "image_index";
    public static final String IMAGE_TITLE = "image_title";
    public static final String EXTRA_FROM_KEY = "extra_from_key";
    public static final String EXTRA_QUESTION_DETAIL_ID = "extra_question_detail_id";
    public static final String EXTRA_PRA_MODE = "extra_pra_mode";
    public static final String EXTRA_PAPER_ANSWER = "extra_paper_answer";
    /**
     * Values for EXTRA_FROM_KEY. The first two are only checked when EXTRA_IS_MORE is true, and
     * FROM_PAPER_ANSWER only when it is false.
     */
    public static final int FROM_WRONG_DETAIL = 1001;
    public static final int FROM_QUESTION_DETAIL = 1002;
    public static final int FROM_PAPER_ANSWER = 1003;
    public static final String EXTRA_ANSWER_REMARK = "extra_answer_remark";
    public static final String EXTRA_IS_MORE = "extra_is_more";
    public static final String EXTRA_XB_ANSWER_INDEX = "extra_xbAnswer_index";


    /**
     * Filled only in URL mode and left null in "more" mode. The adapter reads it only in URL mode.
     */
    String[] imageUrls;

    private HackyViewPager viewPager;
    private CirclePageIndicator indicator;
    private ImageView back;
    private YxTitleBar titleBar;
    String[] imageTitles;
    /**
     * Index of the page to show first. The page listener then updates it to the selected page, and
     * it also indexes imageTitles.
     */
    int currentIndex = 0;

    /**
     * When true, the page count and contents come from the question fields below rather than from
     * imageUrls.
     */
    private boolean isMore;
    private int fromKey;
    private List<MarkInfo> remarks;//标注

    private List<MarkInfoNew> remarks2;//新版标注
    private List<String> pictures;
    private List<String> myAnswerPics;
    /**
     * Holds one list of picture URLs per answer. Only the list at xbAnswerIndex is shown, on the
     * third page.
     */
    private List<List<String>> xbAnswerPics;
    private int xbAnswerIndex;
    /**
     * Type 1 gets the multi-page layout of question, own answer and, when present, the extra
     * answer set. Any other type shows only the question pictures.
     */
    private int questionType;
    /**
     * Set only for FROM_WRONG_DETAIL. When false in that mode, the pager is reduced to a single
     * question page with no indicator.
     */
    private boolean praMode;
    private PaperAnswer paperAnswer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_image_pager);

        Intent intent = getIntent();
        // If neither database source matches fromKey, or the lookup returns null, the list fields
        // stay null. The load helpers and ListUtils.isEmpty checks are relied on to tolerate that.
        isMore = intent.getBooleanExtra(EXTRA_IS_MORE, false);
        if (isMore) {
            fromKey = intent.getIntExtra(EXTRA_FROM_KEY, -1);
            if (fromKey == FROM_QUESTION_DETAIL) {
                //做题详情
                String questionDetailId = intent.getStringExtra(EXTRA_QUESTION_DETAIL_ID);
                PaperQuestionDetail.QuestionListBean detail = QuestionDetailDb.getInstance().getQuestion(questionDetailId);
                if (detail != null) {
                    myAnswerPics = detail.getMyAnswerPics();
                    pictures = detail.getPictures();
                    xbAnswerPics = detail.getXbAnswerPics();
                    questionType = detail.getType();
                    remarks = detail.getRemark();
                    remarks2 = detail.getRemark2();
                }
            } else if (fromKey == FROM_WRONG_DETAIL) {
                //错题详情
                String questionDetailId = intent.getStringExtra(EXTRA_QUESTION_DETAIL_ID);
                WrongDetail detail = WrongDetailDb.getInstance().getWrongDetail(questionDetailId);
                // A missing extra counts as practice mode, which keeps the full multi-page layout.
                praMode = intent.getBooleanExtra(EXTRA_PRA_MODE, true);
                if (detail != null) {
                    myAnswerPics = detail.getMyAnswerArr();
                    pictures = detail.getPictures();
                    // When the AppConfig switch is off, an empty list stands in. getCount then
                    // treats the extra answer page as absent and returns 2 for type 1.
                    xbAnswerPics = AppConfig.isXbAnswerEnabled() ? detail.getXbAnswers() : Collections.emptyList();
                    questionType = detail.getType();
                    remarks = detail.getRemark();
                    remarks2 = detail.getRemark2();
                }
            }
            // Read for both database sources. It selects which inner list of xbAnswerPics the
            // third page shows.
            xbAnswerIndex = intent.getIntExtra(EXTRA_XB_ANSWER_INDEX, -1);
        } else {
            //图片地址列表
            imageUrls = getIntent().getStringArrayExtra(EXTRA_IMAGES);
            fromKey = intent.getIntExtra(EXTRA_FROM_KEY, -1);
            if (fromKey == FROM_PAPER_ANSWER) {
                // Only the paper-answer source carries a serialized PaperAnswer. It is used to
                // build mark overlays per page.
                paperAnswer = (PaperAnswer) intent.getSerializableExtra(EXTRA_PAPER_ANSWER);
            }
        }

        imageTitles = getIntent().getStringArrayExtra(IMAGE_TITLE);
        // With no IMAGE_INDEX extra, the pager opens on index 1, the second page, not the first.
        currentIndex = getIntent().getIntExtra(IMAGE_INDEX, 1);

        titleBar = findViewById(R.id.title);
        titleBar.setBackground(R.color.c13_a50);
        titleBar.setBottomLine(false);
        titleBar.setLeftButton(R.drawable.nav_button_back1_selector, new YxTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
               finish();
            }
        });

        // Titles are optional and may be shorter than the page list. The length check skips
        // setting a title rather than indexing past the array.
        if (imageTitles != null && imageTitles.length > currentIndex) {
            titleBar.setTitle(imageTitles[currentIndex]);
        }

        setupPager();
    }

    private void setupPager() {
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);

        // Indicator visibility follows the same branches as getCount, so the dots are hidden
        // whenever only one page exists. In URL mode, two or more URLs show it.
        if (isMore) {
            if (fromKey == FROM_WRONG_DETAIL && !praMode) {
                indicator.setVisibility(View.GONE);
            } else if (questionType == 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        } else {
            indicator.setVisibility(imageUrls.length > 1 ? View.VISIBLE : View.GONE);
        }
        // In "more" mode, imageUrls is null here. That is harmless because getCount and
        // instantiateItem do not read it in that mode.
        ImagePagerAdapter adapter = new ImagePagerAdapter(imageUrls, this);
        // The page-change listener is registered through the indicator. On each selection it
        // stores the position and refreshes the title when a matching entry exists.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                LogUtils.d(TAG, "当前index为" + currentIndex);
                if (imageTitles != null && imageTitles.length > currentIndex) {
                    titleBar.setTitle(imageTitles[currentIndex]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The adapter is set before setCurrentItem so the pager knows its page count when jumping
        // to currentIndex. The indicator is then bound to the same pager and index so the dots
        // start on the right page.
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(currentIndex);
        indicator.setViewPager(viewPager, currentIndex);
    }

    /**
     * Pager adapter whose count and page contents depend on the outer activity's mode fields. Each
     * page is a freshly inflated layout holding a PhotoView and a loading spinner.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private String[] imageUrls;
        private Context mContext;
        private LayoutInflater inflater;

        ImagePagerAdapter(String[] imageUrls, Context context) {
            this.imageUrls = imageUrls;
            mContext = context;
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Example: type 1 from question detail with two extra answer sets gives 3 pages
            // (question, own answer, extra answer), and with none gives 2. The wrong-detail,
            // non-practice case gives 1, and URL mode gives the array length.
            int count;
            if (isMore) {
                if (fromKey == FROM_WRONG_DETAIL && !praMode) {
                    count = 1;
                } else if (questionType == 1) {
                    if (ListUtils.isEmpty(xbAnswerPics)) {
                        count = 2;
                    } else {
                        count = 3;
                    }
                } else {
                    count = 1;
                }
            } else {
                count = imageUrls.length;
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated layout itself as the page key, so identity
            // comes down to comparing the view with that key.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Works because the key object is the page view that instantiateItem added to the
            // container.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup view, int position) {
            // Inflated without attaching so the item layout keeps its layout params. It is added
            // to the container explicitly at the end of this method.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            final PhotoView imageView = imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = imageLayout.findViewById(R.id.loading);
            spinner.setVisibility(View.VISIBLE);
            if (isMore) {
                if (questionType == 1) {
                    if (position == 0) {
                        // With a List<String> second argument and a null third, Java picks the
                        // MarkInfoNew overload, so question pictures are drawn with no marks.
                        loadImage(imageView, pictures, null, spinner);
                    } else if (position == 1) {
                        // The newer remark list takes precedence over the old one. Old remarks are
                        // drawn on the first own-answer picture only, and with no answer picture
                        // the spinner is hidden and the page left blank.
                        if (remarks2 != null && remarks2.size() > 0) {
                            loadImage(imageView, myAnswerPics, remarks2, spinner);
                        } else if (remarks != null && remarks.size() > 0) {
                            if (myAnswerPics != null && myAnswerPics.size() > 0) {
                                loadImage(imageView, remarks, myAnswerPics.get(0), spinner);
                            } else {
                                spinner.setVisibility(View.GONE);
                            }
                        } else {
                            loadImage(imageView, myAnswerPics, null, spinner);
                        }
                    } else if (position == 2 && xbAnswerPics != null && xbAnswerPics.size() > 0) {
                        // The extra answer page shows the single list picked by xbAnswerIndex,
                        // passed with no marks.
                        loadImage(imageView, xbAnswerPics.get(xbAnswerIndex), null, spinner);
                    }
                } else {
                    //其他题型只显示题目图片
                    if (position == 0) {
                        loadImage(imageView, pictures, null, spinner);
                    }
                }
            } else {
                if (fromKey == FROM_PAPER_ANSWER) {
                    // Without a PaperAnswer the image loads plainly. Otherwise marks built from
                    // the answer for this page index are drawn over it, with placeholder_score as
                    // the fallback drawable.
                    if (paperAnswer == null) {
                        GlideUtil.loadImage(mContext, imageUrls[position], imageView, new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (e != null) {
                                    e.printStackTrace();
                                }
                                spinner.setVisibility(View.GONE);
                                // Returning false lets Glide carry on with its normal handling of
                                // the target. The listener only hides the spinner.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                spinner.setVisibility(View.GONE);
                                return false;
                            }
                        });
                    } else {
                        com.allalix.hfs.utils.MarkImageUtils.loadWithMarks(ImagePagerScannerActivity.this, imageUrls[position], com.allalix.hfs.view.PaperAnswerMarks.create(ImagePagerScannerActivity.this,paperAnswer, position), R.drawable.placeholder_score,imageView, new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Only the marked paper-answer load reports failure to the user.
                                // The other Glide paths just hide the spinner.
                                Toast.makeText(mContext,"图片加载失败！",Toast.LENGTH_SHORT).show();
                                spinner.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                spinner.setVisibility(View.GONE);
                                return false;
                            }
                        });
                    }
                } else {
                    GlideUtil.loadImage(mContext, imageUrls[position], imageView, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            spinner.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            spinner.setVisibility(View.GONE);
                            return false;
                        }
                    });
                }
            }

            // The page is added to the container here because it was inflated unattached.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        /**
         * Builds one bitmap from the whole URL list with the newer marks drawn on. A null URL list
         * becomes empty so the drawing call always gets a list.
         */
        private void loadImage(ImageView imageView, List<String> urls, List<MarkInfoNew> remarkList, ProgressBar progressBar) {
            if (urls == null) {
                urls = new ArrayList<>();
            }
            // 整个列表作为单个元素发出
            addDisposable(j.<List<String>>a(urls)
                    .o(list -> {
                        Object apply = null;
                        try {
                            // The checked ExecutionException and InterruptedException from the
                            // drawing call are logged, not rethrown. The chain then still reaches
                            // onValue, with a non-bitmap value.
                            apply = MarkImageUtils.createBitmapWithMarks(ImagePagerScannerActivity.this, list, remarkList);
                        } catch (ExecutionException e) {
                            ThrowableExtension.printStackTrace(e);
                        } catch (InterruptedException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        // A failed or null result is replaced by an empty string. onValue sees a
                        // non-Bitmap and shows placeholder_score instead of leaving the spinner
                        // running.
                        if (apply == null) {
                            apply = "";
                        }
                        return apply;
                    })
                    .a(com.allalix.networkmodule.rx.RxSchedulers.applySchedulers())
                    .e(new ValueCallback<Object>(){
                        @Override
                        public void onValue(Object obj) {
                            // The spinner is hidden in both outcomes, so a failed draw still ends
                            // the loading state.
                            progressBar.setVisibility(View.GONE);
                            if (obj instanceof Bitmap) {
                                imageView.setImageBitmap(((Bitmap) obj));
                            } else {
                                imageView.setImageResource(R.drawable.placeholder_score);
                            }
                        }
                    }));
        }

        /**
         * Variant for the older remark format. It draws the MarkInfo list onto a single picture
         * URL, with a null URL turned into an empty string first.
         */
        private void loadImage(ImageView imageView, List<MarkInfo> remarkList, String url, ProgressBar progressBar) {
            if (url == null) {
                url = "";
            }
            addDisposable(j.a(url)
                    .o(s -> {
                        Object apply = null;
                        try {
                            apply = MarkImageUtils.createBitmapWithRemarks(remarkList, s, ImagePagerScannerActivity.this);
                        } catch (ExecutionException e) {
                            ThrowableExtension.printStackTrace(e);
                        } catch (InterruptedException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        // As in the other overload, a missing bitmap becomes an empty string,
                        // which sends onValue to the placeholder branch.
                        if (apply == null) {
                            apply = "";
                        }
                        return apply;
                    })
                    .a(com.allalix.networkmodule.rx.RxSchedulers.applySchedulers())
                    .e(new ValueCallback<Object>(){
                        @Override
                        public void onValue(Object remark) {
                            progressBar.setVisibility(View.GONE);
                            if (remark instanceof Bitmap) {
                                imageView.setImageBitmap(((Bitmap) remark));
                            } else {
                                imageView.setImageResource(R.drawable.placeholder_score);
                            }
                        }

                    }));
        }

        /**
         * Pager state is neither saved nor restored. After recreation, the page shown depends
         * again on the IMAGE_INDEX extra read in onCreate.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * The View-based update hooks are left empty. Pages are added and removed directly in
         * instantiateItem and destroyItem.
         */
        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }
}
