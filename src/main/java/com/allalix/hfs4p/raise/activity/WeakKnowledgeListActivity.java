/*
 * Shows a list of weak knowledge points, either for one subject or merged across subjects, with a
 * count and a score caption. onCreate picks the mode from the intent. In the all-subjects mode it
 * merges cached infos from WeakKnowledgeManager and shows them, then calls loadRemoteKnowledges;
 * the response arrives in onResult, which rebuilds knowledgePoints and refreshes the screen. The
 * single-subject mode takes an info from the intent or the cache and shows its points without any
 * request. initViews and updateViews share the views, the adapter and knowledgePoints, so
 * initViews must run first.
 */
package com.allalix.hfs4p.raise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.WeakKnowledgeManager;
import com.allalix.hfs4p.common.UrlBuilder;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.raise.adapter.WeakKnowledgeAdapter;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;
import com.allalix.hfs4p.view.TitleView;
import com.allalix.networkmodule.request.HttpRequest;
import com.allalix.networkmodule.request.HttpRequests;
import com.allalix.networkmodule.request.YxHttpResult;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class WeakKnowledgeListActivity extends BaseActivity {
    
    /**
     * Intent extra holding a serialized WeakKnowledgePointInfo; in single-subject mode it is read
     * first and takes precedence over SUBJECT_KEY.
     */
    public static final String KNOWLEDGE_KEY = "weak_knowledge_key";
    /**
     * Intent extra with a subject name, used for a lookup through WeakKnowledgeManager only when
     * KNOWLEDGE_KEY carries nothing.
     */
    public static final String SUBJECT_KEY = "weak_subject_key";
    /**
     * Boolean intent extra; true selects the all-subjects mode, and an absent extra reads as
     * false.
     */
    public static final String KNOWLEDGE_ALL_KEY = "weak_knowledge_all_key";
    
    private TitleView titleView;
    private TextView sizeText;
    private TextView scoreText;
    private RecyclerView knowledgeList;
    private TextView emptyText;
    private WeakKnowledgeAdapter adapter;
    /**
     * Rows given to the adapter. In single-subject mode this is the very list returned by
     * weakInfo.getKnowledges(); in all-subjects mode it is a list built here and later cleared and
     * refilled by onResult.
     */
    private List<WeakKnowledgePointInfo.KnowledgePoint> knowledgePoints;
    
    /**
     * Set only in single-subject mode; initTitle reads its subject for the default title.
     */
    private WeakKnowledgePointInfo weakInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weak_knowledge_list);
        Intent intent = getIntent();
        boolean weakKnowledgeAll = intent.getBooleanExtra(KNOWLEDGE_ALL_KEY, false);
        if (weakKnowledgeAll) {
            WeakKnowledgePointInfo math = WeakKnowledgeManager.getInstance().getWeakKnowledgeInfo("数学");
            WeakKnowledgePointInfo physics = WeakKnowledgeManager.getInstance().getWeakKnowledgeInfo("物理");
            WeakKnowledgePointInfo chemistry = WeakKnowledgeManager.getInstance().getWeakKnowledgeInfo("化学");
            WeakKnowledgePointInfo biology = WeakKnowledgeManager.getInstance().getWeakKnowledgeInfo("生物");
            // The list is reused if present rather than replaced; onCreate normally starts with it
            // null, so a new one is made.
            if (knowledgePoints == null) {
                knowledgePoints = new ArrayList<>();
            } else {
                knowledgePoints.clear();
            }
            // Subjects missing from the cache are skipped. The merged order is math, physics,
            // biology, chemistry, because the addAll calls run in that order rather than in the
            // lookup order.
            if (math != null) {
                knowledgePoints.addAll(math.getKnowledges());
            }
            if (physics != null) {
                knowledgePoints.addAll(physics.getKnowledges());
            }
            if (biology != null) {
                knowledgePoints.addAll(biology.getKnowledges());
            }
            if (chemistry != null) {
                knowledgePoints.addAll(chemistry.getKnowledges());
            }
            // initViews must run before updateViews, which writes to sizeText and the adapter; the
            // cached points show at once, and the request's result later replaces them.
            initViews(true);
            updateViews();
            loadRemoteKnowledges();
        } else {
            // A serialized info in the intent wins; the subject lookup is only a fallback.
            weakInfo = (WeakKnowledgePointInfo) intent.getSerializableExtra(KNOWLEDGE_KEY);
            if (weakInfo == null) {
                String subject = intent.getStringExtra(SUBJECT_KEY);
                if (TextUtils.isEmpty(subject)) {
                    initTitle("");
                    // Early return: only the title is set and initViews never runs, so sizeText,
                    // the adapter and knowledgePoints stay null and no list is shown.
                    return;
                } else {
                    weakInfo = WeakKnowledgeManager.getInstance().getWeakKnowledgeInfo(subject);
                    if (weakInfo == null) {
                        initTitle("");
                        return;
                    }
                }
            }
            // No copy is made, so the adapter is given weakInfo's own list.
            knowledgePoints = weakInfo.getKnowledges();
            initViews(false);
            updateViews();
        }
    }
    
    /**
     * Binds the views and wires the RecyclerView to a fresh adapter whose empty view is emptyText;
     * isAll picks the fixed title over the per-subject one.
     */
    private void initViews(boolean isAll) {
        if (isAll) {
            initTitle("剩余薄弱知识点");
        } else {
            initTitle("");
        }
        sizeText = (TextView) findViewById(R.id.activity_weak_knowledge_size_tv);
        scoreText = (TextView) findViewById(R.id.activity_weak_knowledge_score_tv);
        knowledgeList = (RecyclerView) findViewById(R.id.activity_weak_knowledge_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        knowledgeList.setLayoutManager(layoutManager);
        adapter = new WeakKnowledgeAdapter(this);
        emptyText = (TextView) findViewById(R.id.activity_weak_knowledge_list_empty_tv);
        adapter.setEmptyView(emptyText);
        knowledgeList.setAdapter(adapter);
        scoreText.setText(getString(R.string.raise_score_weak_knowledge_score_title));
    }
    
    private void updateViews() {
        // For a null list the adapter is not given data. For a null or empty list the count reads 0.
        if (knowledgePoints != null && knowledgePoints.size() > 0) {
            sizeText.setText(getString(R.string.raise_score_weak_knowledge_count, knowledgePoints.size()));
            adapter.setData(knowledgePoints);
        } else {
            sizeText.setText(getString(R.string.raise_score_weak_knowledge_count, 0));
            if (knowledgePoints != null) {
                adapter.setData(knowledgePoints);
            }
        }
    }
    
    /**
     * An empty title selects the formatted per-subject title, and any other text is used as is;
     * the back button is attached either way.
     */
    private void initTitle(String title) {
        titleView = (TitleView) findViewById(R.id.activity_weak_knowledge_list_title);
        if (TextUtils.isEmpty(title)) {
            // weakInfo is null when neither the info nor a known subject was passed in
            titleView.setTitle(getString(R.string.raise_score_weak_knowledge_list_title, weakInfo != null ? weakInfo.getSubject() : ""));
        } else {
            titleView.setTitle(title);
        }
        titleView.setLeftButton(R.drawable.nav_button_back2_selector,new TitleBackClickListener(this));
    }
    
    /**
     * Sends the request with the endpoint path as its key; onResult matches on that same key, so
     * the two must stay in step.
     */
    private void loadRemoteKnowledges() {
        HttpRequest request = new HttpRequest(App.getHttpClient());
        // onResult casts the data to List<WeakKnowledgePointInfo>, so the type from
        // KnowledgeListTypeToken has to yield that shape.
        request.setType(new KnowledgeListTypeToken(this).getType());
        request.setUrl(UrlBuilder.buildUrl(YXServerAPI.URLTYPE.HAOFENSHU, YXServerAPI.PRACTICE_WEAK_KNOWLEDGES_PATH));
        HttpRequests.send(App.getContext(), request, YXServerAPI.PRACTICE_WEAK_KNOWLEDGES_PATH, this);
    }
    
    /**
     * Handles only the weak-knowledge response. Code 0 rebuilds the list from the server data,
     * code 1 shows the result's message, and any other code changes nothing.
     */
    @Override
    public <T> void onResult(String key, YxHttpResult<T> result) {
        super.onResult(key, result);
        if (TextUtils.equals(key, YXServerAPI.PRACTICE_WEAK_KNOWLEDGES_PATH)) {
            if (result.getCode() == 0) {
                // The list object is cleared in place rather than replaced. With null or empty
                // data it stays empty, and updateViews shows a count of 0.
                if (knowledgePoints != null) {
                    knowledgePoints.clear();
                } else {
                    knowledgePoints = new ArrayList<>();
                }
                List<WeakKnowledgePointInfo> list = (List<WeakKnowledgePointInfo>) result.getData();
                if (list != null && list.size() > 0) {
                    // Fire-and-forget: the job over the raw server list runs on an io thread with
                    // no subscriber callbacks, while the flattening below runs at once on the
                    // calling thread.
                    Observable.create(new LoadKnowledgesOnSubscribe(this, list))
                            .subscribeOn(Schedulers.io())
                            .subscribe();
                    // Flattens the per-subject infos into one list and skips null entries; for
                    // example, infos with 3 and 2 points give 5 rows and a count of 5.
                    for (int i = 0; i < list.size(); i++) {
                        WeakKnowledgePointInfo info = list.get(i);
                        if (info != null) {
                            knowledgePoints.addAll(info.getKnowledges());
                        }
                    }
                }
                updateViews();
            } else if (result.getCode() == 1) {
                result.showMessage(this);
            }
        }
    }
    
}
