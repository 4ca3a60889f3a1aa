/*
 * Help screen for the score-publishing process, with a style-1 title bar whose back button is
 * handled by HelpBackClickListener.
 */
package com.allalix.hfs4p.score.activity;

import android.os.Bundle;

import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.view.TitleView;

public class ScoreHelpActivity extends BaseActivity {

    private TitleView titleView;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorehelp);

        titleView = (TitleView)this.findViewById(R.id.title);
        titleView.setLeftButton(R.drawable.nav_button_back2_selector,new HelpBackClickListener(this));
        titleView.setStyle(1);
        titleView.setTitle("成绩发布流程");
    }
}
