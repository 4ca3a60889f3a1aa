/*
 * Shows the follow-read practice items for the units the user has picked in an English textbook,
 * with one pager tab each for sentences, dialogs and words. After onCreate builds the views,
 * initData asks for storage permissions and only then has the presenter load the catalog, which
 * comes back through showCatalog. refreshContent walks the book tree, keeps nodes whose names are
 * in the trace list, sorts their item ids by key and rebuilds the parallel tabTitles and fragments
 * lists that the pager adapter reads. The switch-unit button and the press-version title send the
 * user to other screens, and their results are handled in onActivityResult to rebuild the tabs or
 * reload the catalog.
 */
package com.allalix.hfs.englishfollowread.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.englishfollowread.contract.EnglishFollowReadCatalogContract;
import com.allalix.hfs.englishfollowread.fragment.EnglishFollowReadItemBaseFragment;
import com.allalix.hfs.englishfollowread.fragment.EnglishFollowReadItemDialogFragment;
import com.allalix.hfs.englishfollowread.fragment.EnglishFollowReadItemSentenceFragment;
import com.allalix.hfs.englishfollowread.fragment.EnglishFollowReadItemWordFragment;
import com.allalix.hfs.englishfollowread.presenter.EnglishFollowReadCatalogPresenter;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.utils.GradeSetUtils;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadBookChildren;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadBookResource;
import com.allalix.yxrequest.tikuApi.entity.ScoreEnglishReadPK;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * 英语跟读单元题目页，包括单词跟读、句子跟读、会话跟读
 */
@Route(path = "/knowledge/englishfollowread/activity/EnglishFollowReadItemActivity")
public class EnglishFollowReadItemActivity extends BaseActivity implements EnglishFollowReadCatalogContract.View, View.OnClickListener {

    private final static String TAG = "EnglishFollowReadItemActivity";

    private Button switchUnitButton;
    private YxTitleBar3a titleBar;
    private TextView traceTextView;
    private TextView placeholderTextView;
    private ScrollableLayout scrollableLayout;
    private ViewPager viewPager;

    /**
     * Intent extra keys under which the pk data and the loaded catalog are passed to the catalog
     * activity.
     */
    public static final String KEY_ENGLISH_PK_DATA = "key_english_pk_data";
    public static final String KEY_ENGLISH_CATALOG = "key_english_catalog";
    /**
     * Request codes that tell onActivityResult whether a unit pick (trace) or a book-set change
     * came back.
     */
    public static final int REQUEST_TRACE = 1001;
    public static final int REQUEST_BOOK_SET = 1002;
    private EnglishFollowReadCatalogPresenter catalogPresenter;
    private EnglishFollowReadBookResource bookResource;
    private ScoreEnglishReadPK pkData;
    /**
     * Names along the selected catalog path, used both as the breadcrumb text and as the filter
     * that picks tree nodes by name.
     */
    private List<String> trace;
    /**
     * The id lists are cleared and refilled on every refreshContent, so they only hold items for
     * the current trace.
     */
    private ArrayList<Long> wordIds = new ArrayList<>();
    private ArrayList<Long> sentenceIds = new ArrayList<>();
    private ArrayList<Long> dialogIds = new ArrayList<>();
    private TabLayout tabLayout;
    private MyPagerAdapter pagerAdapter;
    /**
     * tabTitles and fragments are parallel lists: title i labels fragment i, and the adapter reads
     * both directly, so they must always be changed together.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<EnglishFollowReadItemBaseFragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEventId("ky_home_self_in");
        setContentView(R.layout.activity_english_follow_read_item);
        ButterKnife.bind(this);
        GradeSetUtils.showGradeNotice(this,"kypk");
        // pkData must be present in the intent, because initTitleBar calls getPressVersion on it
        // right away.
        pkData = (ScoreEnglishReadPK) getIntent().getSerializableExtra(KEY_ENGLISH_PK_DATA);
        // initView runs before initData so that the views refreshContent uses exist before any
        // catalog result arrives.
        initView();
        initData();
    }

    private void initView() {
        initTitleBar();
        // The pager is set up before the tabs because setupWithViewPager needs viewPager to be
        // assigned already.
        initViewPager();
        initTabs();
    }

    private void initTabs() {
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Tab text is matched against the same literal titles that refreshContent adds;
                // the dialog tab sends no analytics event.
                String ss = (String) tab.getText();
                if (!TextUtils.isEmpty(ss)) {
                    if (TextUtils.equals("句子跟读", ss)) {
                        UmengEvent.onEvent(EnglishFollowReadItemActivity.this, "kb_yygd_Bjzgd");
                    } else if (TextUtils.equals("会话跟读", ss)) {

                    } else if (TextUtils.equals("单词跟读", ss)) {
                        UmengEvent.onEvent(EnglishFollowReadItemActivity.this, "kb_yygd_Bdcgd");
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title);
        TextView tv = titleBar.getRightTitleView();
        tv.setText(pkData.getPressVersion());
        tv.setMaxEms(8);
        // A long press version name is cut off at the start once it exceeds eight ems, so its end
        // stays visible.
        tv.setEllipsize(TextUtils.TruncateAt.START);
        tv.setOnClickListener(view -> openBookSet(pkData));

        traceTextView = findViewById(R.id.trace_tv);
        switchUnitButton = findViewById(R.id.switch_unit_btn);
        switchUnitButton.setOnClickListener(this);
        scrollableLayout = findViewById(R.id.scrollableLayout);
    }

    public void openBookSet(ScoreEnglishReadPK data) {
        Intent intent = new Intent(this, EnglishFollowReadBookSetActivity.class);
        intent.putExtra("key_english_data", data);
        startActivityForResult(intent, REQUEST_BOOK_SET);
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // A limit of 2 keeps all pages alive, since there are at most three tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against an empty list while content is being rebuilt, before indexing by
                // the page position.
                if (fragments == null || fragments.size() <= 0)
                    return;
                // Points the collapsing scroll layout at the selected page, so scrolling the
                // header follows whichever list is on screen.
                scrollableLayout.getHelper().setScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void refreshContent() {
        // Everything is cleared first, so a repeated refresh replaces earlier tabs and ids instead
        // of adding to them.
        wordIds.clear();
        dialogIds.clear();
        sentenceIds.clear();
        tabTitles.clear();
        fragments.clear();

        if (trace != null) {
            StringBuilder sb = new StringBuilder();
            // Joins the path with separators, for example ["Unit 1", "Part A"] becomes "Unit 1 >
            // Part A", with no separator after the last name.
            for (int i = 0; i < trace.size(); i++) {
                sb.append(trace.get(i));
                if (i != trace.size() - 1)
                    sb.append(" > ");
            }
            traceTextView.setText(sb.toString());
        }
        // bookResource is set by showCatalog before this method runs from there or from a trace
        // result.
        EnglishFollowReadBookResource.EnglishFollowReadBook book = bookResource.getBook();
        if (book != null) {
            List<EnglishFollowReadBookChildren> children = book.getChildren();
            if (children != null && children.size() > 0)
                for (int i = 0; i < children.size(); i++) {
                    EnglishFollowReadBookChildren child = children.get(i);
                    // Only top-level nodes whose name is in the trace are walked; the others are
                    // skipped along with their subtrees.
                    if (trace.contains(child.getName()))
                        collectItemIds(child);
                }
        }

        // Tabs appear in a fixed order (sentence, dialog, word), and a type gets a tab only if at
        // least one id was collected for it.
        if (sentenceIds != null && sentenceIds.size() > 0) {
            tabTitles.add("句子跟读");
            fragments.add(EnglishFollowReadItemSentenceFragment.newInstance(sentenceIds));
        }
        if (dialogIds != null && dialogIds.size() > 0) {
            tabTitles.add("会话跟读");
            fragments.add(EnglishFollowReadItemDialogFragment.newInstance(dialogIds));
        }
        if (wordIds != null && wordIds.size() > 0) {
            tabTitles.add("单词跟读");
            fragments.add(EnglishFollowReadItemWordFragment.newInstance(wordIds));
        }
        // onPageSelected only fires when the page changes, so the scroll container for the first
        // page is set here directly.
        if (fragments != null && fragments.size() > 0)
            scrollableLayout.getHelper().setScrollableContainer(fragments.get(0));

        // The tab strip is hidden only when exactly one tab exists; with zero or several tabs it
        // stays visible.
        if (tabTitles.size() == 1) {
            findViewById(R.id.tab_container_rl).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tab_container_rl).setVisibility(View.VISIBLE);
        }
        // Together with getItemPosition returning POSITION_NONE, this makes the pager drop its old
        // pages and rebuild every page from the new lists.
        pagerAdapter.notifyDataSetChanged();
    }

    private void initData() {
        catalogPresenter = new EnglishFollowReadCatalogPresenter(this);
        // The catalog loads only after the storage permissions are granted; otherwise bookResource
        // stays null and the switch button only shows a toast.
        OnGrantedListener listener = () -> catalogPresenter.loadCatalog();
        PermissionUtil.Companion.with(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(() -> {
                    listener.onGranted();
                    return Unit.INSTANCE;
                });
    }

    @Override
    public void showCatalog(EnglishFollowReadBookResource bookResource) {
        this.bookResource = bookResource;
        trace = bookResource.getTrace();
        // A null or empty trace skips the refresh, leaving the views as they were.
        if (trace != null && trace.size() != 0)
            refreshContent();
    }

    @Override
    public void onError(YxHttpResult rt) {
        ToastUtils.showShortText(this, "获取目录教材失败");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TRACE) {
                trace = (List<String>) data.getSerializableExtra("trace");
                // The new trace is stored back on bookResource, so the next catalog screen opens
                // with the current pick.
                bookResource.setTrace(trace);
                refreshContent();
            } else if (requestCode == REQUEST_BOOK_SET) {
                pkData = (ScoreEnglishReadPK) data.getSerializableExtra("data");
                TextView tv = titleBar.getRightTitleView();
                tv.setText(pkData.getPressVersion());
                // Reloading leads back to showCatalog, which rebuilds the tabs for the new book.
                catalogPresenter.loadCatalog();
            }
        }
    }

    /**
     * Recurses through the tree: if the first child's key is "chapter", every child is treated as
     * a chapter and visited without a name check; otherwise the node is a unit, and only if its
     * name is in the trace are its children's ids sorted by key. For example, a unit in the trace
     * with children keyed eng_word, eng_word, eng_sentence adds two ids to wordIds and one to
     * sentenceIds. Only the first child decides which case applies, and keys outside the three
     * item types are dropped.
     */
    private void collectItemIds(EnglishFollowReadBookChildren englishFollowReadBook) {

        if (englishFollowReadBook == null)
            return;

        List<EnglishFollowReadBookChildren> children = englishFollowReadBook.getChildren();
        if (children != null && children.size() > 0) {
            if (TextUtils.equals(children.get(0).getKey(), "chapter")) {
                for (int i = 0; i < children.size(); i++) {
                    collectItemIds(children.get(i));
                }
            } else {
                if (trace.contains(englishFollowReadBook.getName())) {
                    for (int j = 0; j < children.size(); j++) {
                        EnglishFollowReadBookChildren child = children.get(j);
                        switch (child.getKey()) {
                            case "eng_dialog":
                                dialogIds.add(child.getId());
                                break;
                            case "eng_sentence":
                                sentenceIds.add(child.getId());
                                break;
                            case "eng_word":
                                wordIds.add(child.getId());
                                break;
                            default:
                                break;

                        }
                    }
                }
            }
        }
    }

    /**
     * The adapter keeps no data of its own; the count, titles and pages all come from the
     * activity's lists, so it must be notified after they change.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public EnglishFollowReadItemBaseFragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Reporting every page as gone makes notifyDataSetChanged rebuild all pages instead of
         * keeping stale fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switch_unit_btn) {
            // bookResource stays null until a catalog load succeeds, so the catalog screen cannot
            // open before then.
            if (bookResource == null) {
                ToastUtils.showShortText(this, "目录数据获取失败");
                return;
            }
            UmengEvent.onEvent(EnglishFollowReadItemActivity.this, "kb_yygd_Bml");
            Intent intent = new Intent(this, EnglishFollowReadCatalogActivity.class);
            intent.putExtra(KEY_ENGLISH_PK_DATA, pkData);
            intent.putExtra(KEY_ENGLISH_CATALOG, bookResource);
            startActivityForResult(intent, REQUEST_TRACE);
        }
    }


}
