/*
 * Shows a course's sessions and opens a recorded video when one is picked. onCreate reads the
 * course id from the intent, asks the presenter for the home page and shows a progress view. The
 * view callback showHomePage hides that view, keeps the page and builds the session list. A
 * session click asks the presenter for playback data, and showVideoPlay starts the player with the
 * returned URL and the course name.
 */
package com.allalix.live.gensee.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.error.activity.VideoPlayActivity;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.R2;
import com.allalix.live.gensee.adapter.VideoHomeAdapter;
import com.allalix.live.gensee.presenter.LiveContract;
import com.allalix.live.gensee.presenter.VideoHomepagePresenter;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.lives.entity.LiveHomePage;
import com.allalix.yxrequest.lives.entity.VideoPlay;

public class VideoHomePageActivity extends BaseActivity implements LiveContract.VideoHomepageView {
  /**
   * Intent extra key read into courseId in onCreate.
   */
  public static final String COURSE_ID_KEY = "courseId";
  private VideoHomepagePresenter presenter;
  private VideoHomeAdapter sessionAdapter;
  private String courseId;
  /**
   * Set in showHomePage, where the click handler is also attached, so showVideoPlay can use its
   * name as the player title.
   */
  private LiveHomePage homePage;
  @BindView(R2.id.rv_session)
  RecyclerView mRvSeesion;
  @BindView(R2.id.title)
  YxTitleBar1b mTitle;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_course_home_page);
    ButterKnife.bind(this);
    presenter = new VideoHomepagePresenter(this);
    courseId = getIntent().getStringExtra(COURSE_ID_KEY);
    presenter.loadHomePage(courseId);
    // The progress view is hidden only in showHomePage.
    showProgress(true);
  }

  @Override
  public void showToast(String content) {
    Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
  }

  private void showProgress(boolean visible) {
    findViewById(R.id.rl_progress_course).setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showHomePage(LiveHomePage homePage) {
    showProgress(false);
    this.homePage = homePage;
    sessionAdapter = new VideoHomeAdapter(this, homePage.getSessions());
    sessionAdapter.setHomePage(this.homePage);
    mRvSeesion.setLayoutManager(new LinearLayoutManager(this));
    sessionAdapter.setOnItemClickInterface(new VideoHomeAdapter.OnItemClickInterface() {
      @Override
      public void onItemClick(String sessionId) {
        // Combines the course id from onCreate with the clicked session's id.
        presenter.loadVideoPlay(courseId, sessionId);
      }
    });
    mRvSeesion.setAdapter(sessionAdapter);
  }

  @Override
  public void showVideoPlay(VideoPlay play) {
    String url = play.getParams().getUrl();
    Intent intent = new Intent(this, VideoPlayActivity.class);
    // These extra keys and values form the contract with VideoPlayActivity, so they must be
    // changed together with that class.
    intent.putExtra("type", "key_video_url");
    intent.putExtra("key_is_lubo", true);
    intent.putExtra("video_url", url);
    intent.putExtra("title_name", homePage.getName());
    startActivity(intent);
  }

}
