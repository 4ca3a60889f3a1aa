/*
 * Hosts PracticePkListFragment, built from the subject and knowledge id in the intent, and
 * PracticePkOtherFragment, which also gets the knowledge name. Both sit in one container and are
 * switched by two tabs. The fragments are added once and then toggled with show and hide rather
 * than replaced. Views are looked up before the tab listeners that use them are attached.
 */
package com.allalix.hfs.raise.timeline.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.timeline.fragment.PracticePkListFragment;
import com.allalix.hfs.raise.timeline.fragment.PracticePkOtherFragment;
import com.allalix.hfs.utils.UmengEvent;

public class PracticePkActivity extends BaseActivity{

    public static final String EXTRA_SUBJECT = "subject";
    public static final String EXTRA_KNOWLEDGE_ID = "knowledge_id";
    public static final String EXTRA_KNOWLEDGE_NAME = "knowledge_name";

    private int subject;
    private long knowledgeId;
    private String knowledgeName;

    FrameLayout contentContainer;
    TextView otherTabText;
    View otherTabLine;
    RelativeLayout otherTab;
    TextView listTabText;
    View listTabLine;
    RelativeLayout listTab;

    PracticePkListFragment listFragment;
    PracticePkOtherFragment otherFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_pk);

        // Missing extras fall back to -1 for subject and knowledge id and to null for the name,
        // and are passed to the fragments unchanged.
        subject = getIntent().getIntExtra(EXTRA_SUBJECT, -1);
        knowledgeId = getIntent().getLongExtra(EXTRA_KNOWLEDGE_ID, -1);
        knowledgeName = getIntent().getStringExtra(EXTRA_KNOWLEDGE_NAME);

        initView();
        initFragments();
        initListener();
    }

    private void initFragments() {
        // After recreation the fragment manager already holds the fragments, so they are recovered
        // by type instead of being added again. If either one is missing, new instances of both
        // are created and added in a single transaction.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof PracticePkOtherFragment) {
                otherFragment = (PracticePkOtherFragment) f;
            } else if (f instanceof PracticePkListFragment) {
                listFragment = (PracticePkListFragment) f;
            }
        }
        if (otherFragment == null || listFragment == null) {
            otherFragment = PracticePkOtherFragment.newInstance(subject, knowledgeId, knowledgeName);
            listFragment = PracticePkListFragment.newInstance(subject, knowledgeId);

            getSupportFragmentManager().beginTransaction().
                    add(R.id.contentFl, otherFragment).
                    add(R.id.contentFl, listFragment).commit();
        }

        // The first argument is hidden and the second shown, so the screen opens on the other
        // fragment with the list hidden.
        switchFragment(listFragment, otherFragment);
    }

    private void initListener() {
        // Each tab shows its own fragment, hides the other one and then recolours the tabs to
        // match.
        otherTab.setOnClickListener( v -> {
            UmengEvent.onEvent(this, "kb_lxpk_Bwypk");
             switchFragment(listFragment, otherFragment);
            updateTabColors(otherFragment);
        });
        listTab.setOnClickListener( v -> {
            UmengEvent.onEvent(this, "kb_lxpk_Bpklb");
            switchFragment(otherFragment, listFragment);
            updateTabColors(listFragment);
        });
    }

    private void initView() {


        otherTabText = findViewById(R.id.pk_other_tv);
        otherTabLine = findViewById(R.id.pk_other_line);
        otherTab = findViewById(R.id.rl_pk_other);
        listTabText = findViewById(R.id.pk_list_tv);
        listTabLine = findViewById(R.id.pk_list_line);
        listTab = findViewById(R.id.rl_pk_list);
        contentContainer = findViewById(R.id.contentFl);
    }

    /**
     * The active tab gets colour r01 and a visible underline, and the inactive one gets r11 and a
     * hidden underline. A fragment of neither type changes nothing.
     */
    public void updateTabColors(Fragment fragment) {
        if(fragment instanceof PracticePkOtherFragment) {
            otherTabLine.setVisibility(View.VISIBLE);
            listTabLine.setVisibility(View.GONE);
            otherTabText.setTextColor(getResources().getColor(R.color.r01));
            listTabText.setTextColor(getResources().getColor(R.color.r11));
        } else if(fragment instanceof PracticePkListFragment) {
            otherTabLine.setVisibility(View.GONE);
            listTabLine.setVisibility(View.VISIBLE);
            listTabText.setTextColor(getResources().getColor(R.color.r01));
            otherTabText.setTextColor(getResources().getColor(R.color.r11));
        }

    }

    /**
     * Hides the first argument and shows the second in one commit. It does nothing until both
     * fragments exist.
     */
    private void switchFragment(Fragment showen, Fragment shown) {
        if (otherFragment == null || listFragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().
                show(shown).hide(showen).
                commit();
    }


}
