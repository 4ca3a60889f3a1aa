/*
 * Shows the homework answers for one section in a list and lets the user share a generated image.
 * onCreate reads the section name, section id and grade name from the intent, builds the title bar
 * and the list, and then creates the presenter. The presenter is asked to load answers for the
 * section id and calls back showAnswers with the items. The list uses sticky section headers, and
 * their cache is dropped whenever the adapter reports a full data change. A share button slides
 * out while the list scrolls and returns later. Tapping it opens a platform chooser, and the
 * chosen platform receives a bitmap drawn from a bundled background image, the student's initial
 * and the grade text.
 */
package com.allalix.hfs.homework.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.homework.adapter.HomeworkAnswerListAdapter;
import com.allalix.hfs.homework.contract.HomeworkAnswerContract;
import com.allalix.hfs.homework.presenter.HomeworkAnswerPresenter;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.allalix.ui.titlebarfactory.TitleBarFactory;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkAnswerItem;

import java.util.List;

public class HomeworkAnswerListActivity extends BaseActivity implements HomeworkAnswerContract.HomeworkAnswerView {

    private HomeworkAnswerContract.HomeworkAnswerBasePresenter mPresenter;
    private RecyclerView recyclerView;
    private HomeworkAnswerListAdapter adapter;
    private Button shareButton;
    private String sectionName;
    private String sectionId;
    public static final String KEY_SECTION_NAME = "key_section_name";
    public static final String KEY_SECTION_ID = "key_section_id";
    public static final String KEY_GRADE_NAME = "key_grade_name";
    private String gradeName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_answer_list);
        sectionName = getIntent().getStringExtra(KEY_SECTION_NAME);
        sectionId = getIntent().getStringExtra(KEY_SECTION_ID);
        gradeName = getIntent().getStringExtra(KEY_GRADE_NAME);
        // initView must run before initData, because the presenter may call showAnswers, which
        // uses the adapter created in initRecyclerView.
        initView();
        initData();
    }

    private void initData() {
        mPresenter = new HomeworkAnswerPresenter(this);
        mPresenter.loadAnswers(sectionId);
    }

    private void initView() {
        initTitleBar();
        initRecyclerView();
    }

    private void initRecyclerView() {
        shareButton = (Button) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(v -> share());
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Hide the share button while scrolling down, show it again when scrolling up or idle
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The idle state shows the button whatever the last direction was, so it comes
                // back after a downward fling settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (shareButton.getVisibility() != View.VISIBLE) {
                        showShareButton();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moves toward later items. A dy of 0, which
                // RecyclerView reports after layout changes, leaves the button as it is.
                if (dy > 0) {
                    // Both branches check the current visibility first, so each animation starts
                    // only once per change of direction and not on every scroll event.
                    if (shareButton.getVisibility() == View.VISIBLE) {
                        hideShareButton();
                    }
                } else if (dy < 0) {
                    if (shareButton.getVisibility() != View.VISIBLE) {
                        showShareButton();
                    }
                }
            }
        });
        adapter = new HomeworkAnswerListAdapter(this);
        // The decoration takes the adapter as the source of its header views and positions, so it
        // must be built from the same adapter that is set on the list.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Drops the decoration's cached header views so that headers for the new data are
                // built again rather than reused from the old list.
                headersDecor.invalidateHeaders();
            }
        });
        // The adapter is attached only after the observer is registered, so the first data change
        // already invalidates the headers.
        recyclerView.setAdapter(adapter);
    }

    private void hideShareButton() {
        // The cast requires the anim resource's root element to be a set; a single animation there
        // would make this throw ClassCastException.
        AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim
                .anim_bottom_out);
        shareButton.startAnimation(animation);
        // INVISIBLE keeps the button's layout space, so the list does not move when the button
        // hides.
        shareButton.setVisibility(View.INVISIBLE);
    }

    private void showShareButton() {
        AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim
                .anim_bottom_in);
        shareButton.startAnimation(animation);
        shareButton.setVisibility(View.VISIBLE);
    }

    private void initTitleBar() {
        YxTitleContainer titleContainer = (YxTitleContainer) findViewById(R.id.title);
        TitleBarFactory titleBarFactory = titleContainer.getTitleBarFactory();
        TextView tvTitle = titleBarFactory.getBaseView().getTitleText();
        // Caps the title width at 14 ems, so long section names are limited to that width.
        tvTitle.setMaxEms(14);
        titleBarFactory.setTitle(sectionName);
    }

    @Override
    public void showAnswers(List<HomeworkAnswerItem> items) {
        adapter.setData(items);
    }

    private void share() {
        UmengEvent.onEvent(this, "kb_zyds_Bgstx");
        YxShareUtils shareUtils = new YxShareUtils(this);
        shareUtils.showAllMediaDialog((SHARE_MEDIA platform) ->{
            // The bitmap is drawn again each time a platform is chosen, only after the user picks
            // one.
            Bitmap shareBitmap = createShareBitmap(gradeName + "全部解题思路");
            if (shareBitmap == null)
                return;
            // Only the bitmap carries content; every string argument passed here is empty.
            shareUtils.shareWithMedia("", "", shareBitmap, "", platform);
        });
    }

    /**
     * Draws the recommender line and the given text onto the share background image.
     */
    private Bitmap createShareBitmap(String plate) {
        String name = KnowledgePref.getStudentName();
        String shareWord;
        // A null or empty name selects the fixed fallback line. Otherwise the first character of
        // the name is put before the fixed suffix, so a name starting with C gives C followed by
        // the suffix.
        if (!TextUtils.isEmpty(name)) {
            shareWord = "\u540C\u5B66 \u63A8\u8350";
            shareWord = name.substring(0, 1) + shareWord;
        } else {
            shareWord = "学霸同学 推荐";
        }
        // decodeResource may return an immutable bitmap, and Canvas can only draw on a mutable
        // one, so a mutable ARGB_8888 copy is made.
        Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable
                .operation_img_fenxiang).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap bitmap = sourceBitmap;
        int width = bitmap.getWidth();
        // Scale down to at most 1080 px wide
        if (width > 1080) {
            // Example: a 1440 px wide image gives scale 0.75, so the result is 1080 px wide and
            // its height shrinks by the same factor. Images at most 1080 px wide are drawn on
            // unchanged.
            float scale = 1080.f / width;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                    .getHeight(), matrix, true);
        }
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.r12));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Despite its name this value is the y baseline of the first line. Ascent is negative, so
        // subtracting it puts the top of the text at about 44 dp. For example, at density 3 with
        // an ascent of -50 px the baseline is 132 + 50 = 182 px.
        float countX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                getResources().getDisplayMetrics()) - fontMetrics.ascent;
        float countY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 342,
                getResources().getDisplayMetrics());
        Canvas canvas = new Canvas(bitmap);
        // The text offsets are converted with the display density, so where they land depends on
        // the device and not on the bitmap's pixel size.
        canvas.drawText(shareWord, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34,
                getResources().getDisplayMetrics()), countX, paint);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                getResources().getDisplayMetrics()));
        // The TextPaint copies the paint after the size changes to 24 sp, so the wrapped text is
        // larger than the recommender line.
        TextPaint textPaint = new TextPaint(paint);
        // The text wraps within 233 dp, centred, with normal line spacing and font padding
        // included.
        StaticLayout layout = new StaticLayout(plate, textPaint,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 233,
                        getResources().getDisplayMetrics()),
                Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        // StaticLayout draws from the canvas origin, so the translate places its top-left corner
        // at 64 dp, 342 dp.
        canvas.translate(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getResources().getDisplayMetrics()), countY);
        layout.draw(canvas);
        return bitmap;
    }

    @Override
    public void showError(YxHttpResult ex) {

    }
}
