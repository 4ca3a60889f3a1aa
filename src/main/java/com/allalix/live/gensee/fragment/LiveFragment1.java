/*
 * Shows the live course home: an ad banner, a grid of course types for the student's grade, a
 * video-task bar and a recorder fragment. onViewCreated fills the grid from cached options but
 * does not store them. onResume creates the presenters and keeps asking for ads until one reply
 * has arrived. It then either asks LiveMainPresenter for pack options or rebuilds the grid from
 * cache, and the rebuild also stores the options through updateOptions. Taps on a type, the task
 * bar or the recorder's student button all go through itemClickListener, which copies the matched
 * grade onto the Types and opens CourseDetailsPageActivity.
 */
package com.allalix.live.gensee.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.stx.xhb.xbanner.XBanner;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.sy.LookCourseRecorderFragment;
import com.allalix.hfs.task.TaskPresenter;
import com.allalix.hfs.task.TaskViewHelper;
import com.allalix.live.gensee.CourseTypeEnum;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.activity.CourseDetailsPageActivity;
import com.allalix.live.gensee.presenter.LiveContract;
import com.allalix.live.gensee.presenter.LiveMainPresenter;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.career.famous.entity.CoursePackOptions;
import com.allalix.yxrequest.career.famous.entity.PackOptions;
import com.allalix.yxrequest.career.famous.entity.Types;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.task.TASK_IDS;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveFragment1 extends BaseFragment implements View.OnClickListener, AdContract.View,
        LiveContract.LiveMainView {
    public LiveMainPresenter presenter;
    public AdPresenter adPresenter;
    public XBanner banner;
    public RecyclerView courseTypeRecycler;
    public TypeCourseAdapter typeAdapter;
    public LinearLayout taskContainer;
    public TextView gradeText;
    public ImageView backIcon;

    /**
     * Null becomes an empty list. Auto-play and indicator points are turned on only for two or
     * more ads, and the banner is hidden when there are none.
     */
    private void setBanners(List<AdData> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        banner.setBannerData(R.layout.item_x_banner_ad, data);
        boolean autoPlayAble = !ListUtils.isEmpty(data) && data.size() > 1;
        banner.setAutoPlayAble(autoPlayAble);
        banner.setPointsIsVisible(autoPlayAble);
        banner.setVisibility(ListUtils.isEmpty(data) ? View.GONE : View.VISIBLE);
    }


    /**
     * The task presenter is created lazily. The app-wide taskStatusMap decides the path: a missing
     * status or a status of 1 leads to a request for the task message.
     */
    private void checkVideoTask() {
        if (taskPresenter == null) {
            taskPresenter = new TaskPresenter(this);
        }
        Integer status = HfsApp.getInstance().taskStatusMap.get(TASK_IDS.videoTaskId());
        if (status != null && status != 1) {
            //任务状态已记录且不为1时，不再请求任务信息
            new TaskViewHelper().bindTask(taskContainer, null);
            return;
        }
        taskPresenter.getTaskMessage(TASK_IDS.videoTaskId(), taskMessage -> {
            // An empty message records status 0, so the next checkVideoTask, for example on the
            // next resume, skips the request.
            if (TextUtils.isEmpty(taskMessage)) {
                HfsApp.getInstance()
                        .taskStatusMap
                        .put(TASK_IDS.videoTaskId(), 0);
            }
            new TaskViewHelper()
                    .bindTask(taskContainer, taskMessage)
                    .setListener(new TaskViewHelper.OnDoTaskListener() {
                        @Override
                        public void onTaskClick() {
                            // Doing the task opens the first course type, position 0, with the
                            // adapter's current options; nothing opens while those options are
                            // still null.
                            itemClickListener.invoke(typeAdapter, 0, typeAdapter.getOptions());
                        }

                        @Override
                        public void close() {
                            // Closing the bar also records 0, which stops later requests while
                            // that value stays in the map.
                            HfsApp.getInstance()
                                    .taskStatusMap
                                    .put(TASK_IDS.videoTaskId(), 0);
                        }
                    });
            return Unit.INSTANCE;
        });
    }

    @Override
    public void reportPageDuration() {
        super.reportPageDuration();
        setPageName("");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Set by either ad reply, success or failure, so onResume requests ads only until one answer
     * has arrived.
     */
    public boolean adLoaded = false;

    @Override
    public void showAdLoadFailed(int requestCode) {
        //广告查询失败，按空数据展示
        this.adLoaded = true;
        setBanners(new ArrayList<>());
    }

    /**
     * Reads pack options and the book profile from the preference caches. The first option whose
     * grade name equals the profile's period (when non-empty) or its grade is chosen. Without a
     * book profile the grade stays at the default 高一. gradeText shows that default first and shows
     * the grade only once an option matches.
     */
    public final void loadCourseTypes(boolean refresh) {
        List<CoursePackOptions> coursePackOptions = UserInfoSPCache.getCoursePackOptions();
        BookProfileReq bookProfileReq = StudentInfoSPCache.getBookProfileReq();
        String period = "";
        String grade = "高一";
        gradeText.setText(grade);
        if (bookProfileReq.getBookProfile() != null) {
            period = bookProfileReq.getBookProfile().getPeriod();
            grade = bookProfileReq.getBookProfile().getGrade();
        }
        CoursePackOptions packOption = null;
        for (int i = 0; i < coursePackOptions.size(); i++) {
            CoursePackOptions option = coursePackOptions.get(i);
            if ((!TextUtils.isEmpty(period) && period.equals(option.getGradeName()))
                    || grade.equals(option.getGradeName())) {
                gradeText.setText(grade);
                packOption = option;
                break;
            }
        }
        //按课程类型数量设置列数
        if (getActivity() != null) {
            // Columns equal the number of types in the chosen option, or 5 when nothing matched,
            // and fewer than 3 types get 4 columns. For example, 2 types give a 4-column grid with
            // two empty cells, while 6 types give 6 columns in one row.
            int spanCount = 5;
            if (packOption != null && packOption.getTypes() != null) {
                spanCount = packOption.getTypes().size();
            }
            courseTypeRecycler.setLayoutManager(new GridLayoutManager(getActivity(), spanCount < 3 ? 4 : spanCount) {
                @Override
                public boolean canScrollVertically() {
                    //我们不希望RecyclerView滑动
                    return false;
                }
            });
        }
        if (packOption != null) {
            // The option's grade name is overwritten with the profile grade; itemClickListener
            // passes it on, and CourseDetailsPageActivity later compares it with the cached book
            // grade.
            packOption.setGradeName(grade);
        }
        // Only the refresh path stores the option through updateOptions. The initial path just
        // shows its types, so getOptions stays null and onResume asks the presenter to load pack
        // options.
        if (refresh) {
            typeAdapter.updateOptions(packOption);
        } else {
            typeAdapter.setNewData(packOption == null ? new ArrayList<>() : packOption.getTypes());
        }
    }

    @Override
    public void showCoursePackOptions(@NonNull List<CoursePackOptions> options) {
        // The delivered list is not used here; loadCourseTypes reads options from UserInfoSPCache
        // again and, with refresh true, stores the match in the adapter.
        loadCourseTypes(true);
    }

    @Override
    public void showPackOptions(@NonNull List<PackOptions> options) {

    }

    @Override
    public void showAds(@Nullable List<AdData> ads, int requestCode) {
        this.adLoaded = true;
        setBanners(ads);
    }

    /**
     * Skips setup when the host activity is gone or finishing; otherwise it sizes the banner to
     * the full screen width and installs the item binder.
     */
    public final void initBanner() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        int bannerWidth = CommonUtils.getScreenWidth(getActivity());
        // The two side margins are subtracted for the height only. For a width of 1080 and
        // CommonUtils.dp2px(14f) of 42: (1080 - 84) * 0.36 = 358.56, truncated to 358.
        int bannerHeight = (int) ((bannerWidth - CommonUtils.dp2px(14f) * 2) * 0.36);
        layoutParams.height = bannerHeight;
        layoutParams.width = bannerWidth;
        // The third lambda argument, named position, is the item view that holds the image and
        // receives the click.
        banner.loadImage((xBanner, item, position, pos) -> {
            if (!(item instanceof AdData)) {
                return;
            }
            AdData adData = (AdData) item;
            adData.setEventId("kc_sqkc_click");
            ImageView imageView = position.findViewById(R.id.ivPublicAccounts);
            GlideUtil.loadRoundedImage(getActivity(),
                    adData.getPicUrl(), 4f, 15, com.allalix.hfs.R.drawable.bg_default_img, imageView);
            position.setOnClickListener((view) -> {
                Intent intent = HfsApp.getInstance().getIntentHelp()
                        .withAd(getActivity(), adData)
                        .buildAdIntent(getActivity(), adData);
                // A null intent is ignored, so the tap then does nothing.
                if (intent != null) {
                    getActivity().startActivity(intent);
                }
            });
        });
    }

    /**
     * The recorder is a child fragment declared in the layout; when it is present, its student
     * button opens the first course type the same way as the task bar.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBanner();
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragmentCourseRecorder);
        if (fragment instanceof LookCourseRecorderFragment) {
            ((LookCourseRecorderFragment) fragment).setOnStudentClick(
                    new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            itemClickListener.invoke(typeAdapter, 0, typeAdapter.getOptions());
                            return Unit.INSTANCE;
                        }
                    }
            );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment instance when its view is recreated, so
        // registration is guarded; onDestroy unregisters under the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.new_fragment_live, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveEvent(String data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null) {
            presenter = new LiveMainPresenter(this);
        }
        if (adPresenter == null) {
            adPresenter = new AdPresenter(this);
        }
        if (!adLoaded) {
            adPresenter.loadAd(102);
        }
        // With no stored options, the presenter fetches them and showCoursePackOptions rebuilds
        // the grid. Otherwise the grid is rebuilt from the caches, which picks up a grade changed
        // in the settings screen.
        if (typeAdapter.getOptions() == null) {
            presenter.loadPackOptions();
        } else {
            loadCourseTypes(true);
        }
        //检查有无任务绑定
        checkVideoTask();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backIcon = view.findViewById(R.id.backIv);
        // Back finishes the host activity, not just this fragment.
        backIcon.setOnClickListener(v -> getActivity().finish());
        gradeText = view.findViewById(R.id.tvGrade);
        taskContainer = view.findViewById(R.id.llContainer);
        banner = view.findViewById(R.id.xBannerAd);
        courseTypeRecycler = view.findViewById(R.id.ryCourseType);
        // Starts with 5 columns; loadCourseTypes replaces the layout manager once it knows the
        // type count and the fragment is attached.
        courseTypeRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 5) {
            @Override
            public boolean canScrollVertically() {
                //我们不希望RecyclerView滑动
                return false;
            }
        });
        typeAdapter = new TypeCourseAdapter();
        courseTypeRecycler.setAdapter(typeAdapter);
        typeAdapter.setClickListener(itemClickListener);
        loadCourseTypes(false);
        // Opens the grade-settings screen found through ARouter; when the user returns, onResume
        // reloads the course types from cache.
        view.findViewById(R.id.lltoSettingGrade).setOnClickListener(v -> {
            Postcard postcard = ARouter.getInstance().build("/user/activity/RGVSettingActivity");
            LogisticsCenter.completion(postcard);
            Intent intent = new Intent(getActivity(), postcard.getDestination());
            startActivityForResult(intent, 1001);
        });
    }

    /**
     * Shared handler for grid taps, the task bar and the recorder. It acts only when the fragment
     * is attached, the item at the position is a Types and the options are non-null. It then
     * copies grade and grade name from the options into that Types object, the adapter's own item,
     * and starts CourseDetailsPageActivity for a result.
     */
    public Function3<BaseQuickAdapter, Integer, CoursePackOptions, Unit> itemClickListener = new Function3<BaseQuickAdapter, Integer, CoursePackOptions, Unit>() {
        @Override
        public Unit invoke(BaseQuickAdapter baseQuickAdapter, Integer integer, CoursePackOptions coursePackOptions) {
            if (getActivity() != null && baseQuickAdapter != null) {
                if (baseQuickAdapter.getItem(integer) instanceof Types && coursePackOptions != null) {
                    Types types = (Types) baseQuickAdapter.getItem(integer);
                    //从课程包类型中透传过来的年级参数
                    types.setGrade(coursePackOptions.getGrade());
                    types.setGradeName(coursePackOptions.getGradeName());
                    CourseDetailsPageActivity.start(getActivity(), types);
                }
            }
            return Unit.INSTANCE;
        }
    };

    /**
     * Binds each Types to a label with a top icon that CourseTypeEnum picks from its type. The
     * options field holds the pack the rows came from and is set only through updateOptions.
     */
    public static class TypeCourseAdapter extends BaseQuickAdapter<Types, BaseViewHolder> {
        public TypeCourseAdapter() {
            super(R.layout.item_layout_course_type, null);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, Types item) {
            TextView typeText = helper.getView(R.id.tvCourseType);
            typeText.setText(item.getTypeName());
            //设置图片
            typeText.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(this.mContext, CourseTypeEnum.getDrawableId(item.getType())),
                    null,
                    null);
        }

        public CoursePackOptions options;

        public CoursePackOptions getOptions() {
            return options;
        }

        public void updateOptions(CoursePackOptions options) {
            this.options = options;
            // Null options empty the list, because null is passed to setNewData.
            setNewData(options == null ? null : options.getTypes());
        }

        public void setClickListener(Function3<BaseQuickAdapter, Integer, CoursePackOptions, Unit> listener) {
            // The listener receives this.options as read at tap time, so later updateOptions calls
            // take effect without registering again.
            setOnItemClickListener((helper, view, pos) -> {
                if (listener != null) {
                    listener.invoke(helper, pos, this.options);
                }
            });
        }
    }
}
