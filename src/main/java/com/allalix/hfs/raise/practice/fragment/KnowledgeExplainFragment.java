/*
 * Lists the knowledge-base contents of the point named by the "knowledge_id" argument, one section
 * per item with its name as title and its body as HTML. The view is inflated and the request sent
 * only on the first onCreateView; later calls return the kept rootView. A good answer replaces all
 * sections. No contents leaves the layout blank, since there is no empty view here.
 */
package com.allalix.hfs.raise.practice.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.knowledge.task.KbCommonTask;
import com.allalix.hfs.raise.R;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeContent;

/**
 * The knowledge point explained: one titled section a content item of the knowledge base.
 */
public class KnowledgeExplainFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    /**
     * Kept across view recreation, so the sections load only once per fragment.
     */
    private View rootView;
    private LinearLayout contentLayout;

    public static KnowledgeExplainFragment newInstance(String knowledgeId) {
        KnowledgeExplainFragment fragment = new KnowledgeExplainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("knowledge_id", knowledgeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_knowledge_explain, container, false);
            contentLayout = rootView.findViewById(R.id.content_ll);
            loadContent(inflater);
        }
        return rootView;
    }

    private void loadContent(LayoutInflater inflater) {
        addDisposable(new KbCommonTask().fetchKnowledgeContent(getArguments().getString("knowledge_id"))
                .compose(YxSchedulers.<YxHttpResult<KnowledgeContent>>io2Main())
                .subscribeWith(new YxSubscriber<YxHttpResult<KnowledgeContent>>() {
                    @Override
                    public void onValue(YxHttpResult<KnowledgeContent> result) {
                        // A failed answer leaves any sections already shown.
                        if (!result.isSuccess() || result.getData() == null) {
                            return;
                        }
                        // Cleared so that a repeated answer replaces sections rather than adding
                        // to them.
                        contentLayout.removeAllViews();
                        for (KnowledgeContent.Content content : ListUtils.emptyIfNull(result.getData().getContents())) {
                            // Not attached on inflate; the addView below adds it with
                            // contentLayout's params.
                            View item = inflater.inflate(R.layout.item_knowledge_explain, contentLayout, false);
                            ((TextView) item.findViewById(R.id.title)).setText(content.getName());
                            ((TextView) item.findViewById(R.id.content)).setText(Html.fromHtml(String.valueOf(content.getContent())));
                            // Sections appear in the order of getContents().
                            contentLayout.addView(item);
                        }
                    }
                }));
    }

    @Override
    public View getScrollableView() {
        // The whole page scrolls as one view for the scroll helper.
        return rootView;
    }
}
