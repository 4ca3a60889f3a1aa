/*
 * Abstract Application base shared by the parent and student clients; subclasses supply ids, keys,
 * client type and SDK setup through abstract methods. onCreate stores the static instance, then
 * prepares the database, file subdirectory, HTTP stack, WebView data directory and router, and
 * logs a start event only in the main process. initConfig does the heavier setup when it is
 * called: error handlers, analytics pre-init, third-party init for logged-in users, stale APK
 * cleanup, the update check and lifecycle callbacks, ending with the subclass hook
 * initAppSpecific. Static helpers read login and binding state from preferences and the account
 * table, and share the cookie manager that initNetwork creates.
 */
package com.allalix.hfs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalnenia.checkupdate.UpdateHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.allalix.base.YxBase;
import com.allalix.base.YxBaseHandler;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.room.RoomDataModule;
import com.allalix.hfs.room.common.entities.AccountDb;
import com.allalix.hfs.room.common.impl.AccountDaoImpl;
import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.utils.EyeProtectHelper;
import com.allalix.hfs.utils.ReLoginAction;
import com.allalix.hfs.utils.ThirdInitUtils;
import com.allalix.hfs.utils.ToLoading;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.okhttp.CustomCacheConfig;
import com.allalix.okhttp.cookie.CookieListener;
import com.allalix.okhttp.cookie.OkHttpCookieManager;
import com.allalix.okhttp.cookie.PersistentCookieStore;
import com.allalix.okhttp.interceptor.HeadInterceptor;
import com.allalix.okhttp.interceptor.HttpResultInterceptor;
import com.allalix.okhttp.interceptor.YxCacheInterceptor;
import com.allalix.utils.FileUtil;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.utils.WatchDogKiller;
import com.allalix.yxrequest.YxServerAPI;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;

public abstract class HfsApp extends Application implements YxBaseHandler {
    public static final String TAG = "HfsApp";

    /**
     * Set by setInstance in onCreate, so getInstance returns null before onCreate has run.
     */
    public static HfsApp instance;
    public final static Boolean GLOBAL_DEBUG = Boolean.FALSE;
    public boolean enabled = true;
    public boolean isCopySyWord = false;

    /**
     * Stays null until initNetwork runs, which is why clearCookie checks it before clearing.
     */
    public static OkHttpCookieManager cookieManager;
    public static boolean openExamTongZhi = true;//控制考试通知



    public  HashMap<Integer, Integer> taskStatusMap = new HashMap<>();

    /**
     * Created and registered at most once by initConfig; the null check there keeps a second
     * initConfig call from registering the callbacks twice.
     */
    public ActivityLifecycleCallbacksImpl lifecycleCallbacks;

    public boolean newUser = false;
    /**
     * getUpgradeMaps and setUpgradeMaps hand out and replace this map reference as a whole.
     */
    public Map<String, Boolean> upgradeMaps = new HashMap<>();
    public int currentStep = 0;

    /**
     * 清除登录状态相关cookie
     */
    public static void clearCookie() {
        if (cookieManager != null) {
            cookieManager.clearCookies();
        }
    }

    /**
     * 清除用户相关信息
     */
    public static void clearUserInfo() {
        // Empties the stored session cookie string, then reopens the student database through
        // resetDaoSession, then clears the common preference cache.
        StudentInfoSPCache.setSessionCookie("");
        HfsApp.resetDaoSession();
        HfsCommonPref.clearAllCache();
    }

    static {
        // Runs once when the class loads, before any instance exists, so every SmartRefreshLayout
        // created later gets this header and footer by default.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout refreshLayout) {
                ClassicsHeader classicsHeader = new ClassicsHeader(context);
                classicsHeader.setEnableLastTime(false);
                classicsHeader.setProgressResource(R.drawable.progress_loading);
                classicsHeader.setTextSizeTitle(15);
                classicsHeader.setAccentColorId(R.color.r09);
                return classicsHeader.setDrawableSize(20);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout refreshLayout) {
                ClassicsFooter classicsFooter = new ClassicsFooter(context);
                classicsFooter.setTextSizeTitle(15);
                classicsFooter.setAccentColorId(R.color.r09);
                classicsFooter.setProgressResource(R.drawable.progress_loading);
                return classicsFooter.setDrawableSize(20);
            }
        });
    }

    /**
     * 获取Id_2
     */
    public static String getUserId_2() {
        return HfsCommonPref.getCommonSessionId();
    }

    public static boolean isBindRealStudent(){
        return HfsCommonPref.isStudentLogged();
    }

    public static boolean isBindStudent() {
        return HfsCommonPref.isCommonEnabled();
    }

    public DisplayMetrics displayMetrics;

    public static boolean isUserLogin() {
        // A missing current account counts as logged out; otherwise the account's own login flag
        // decides.
        AccountDb currentUser = AccountDaoImpl.instance.getCurrentAccount();
        if (currentUser == null) {
            return false;
        }
        return currentUser.isLogin();
    }

    public String channel;

    /**
     * Takes the process name from the first line of /proc/<pid>/cmdline; trim also strips the
     * trailing NUL bytes, so "pkg\0" becomes "pkg". On any failure, including an empty file where
     * readLine gives null, it returns getApplicationId(), which makes isMainProcess report true.
     */
    public final String readProcessCmdline() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return getApplicationId();
        }
    }

    public void initDatabase(){
        RoomDataModule.init(this);
    }

    /**
     * Fills displayMetrics from the default display; getScreenWidth calls this lazily when the
     * field is still null.
     */
    public final void initDisplayMetrics() {
        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    public final void initNetwork() {
        // The listener below watches the persisted cookie store that backs cookieManager.
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        persistentCookieStore.setListener(new CookieListener() {
            @Override
            public void onCookieAdded(HttpUrl httpUrl, Cookie cookie) {
                // When either session cookie is added, its "name=value" pair is saved to
                // StudentInfoSPCache, then each stored cookie whose name lacks "hfsfd" is passed
                // to removeCookie.
                if (TextUtils.equals(cookie.name(), "hfs-session-id")
                        || TextUtils.equals(cookie.name(), "hfs-test-session-id")) {
                    StudentInfoSPCache.setSessionCookie(cookie.name() + "=" + cookie.value());
                    List<Cookie> cookies = persistentCookieStore.getCookies();
                    if (!ListUtils.isEmpty(cookies)) {
                        for (int i = 0; i < cookies.size(); i++) {
                            if (!cookies.get(i).name().contains("hfsfd")) {
                                persistentCookieStore.removeCookie(HttpUrl.parse(cookies.get(i).name()), cookies.get(i));
                            }
                        }
                    }
                }
            }

            @Override
            public void onCleared() {
            }
        });
        // Published through the static field so clearCookie can reach the same store later.
        cookieManager = new OkHttpCookieManager(persistentCookieStore);
        ToLoading toLoading = new ToLoading(this);
        YxServerAPI api = YxServerAPI.getInstance();
        // A process that creates another Application (as test runners do) finds the first one's
        // interceptors in the shared instance: each Application adds its own once.
        api.applicationInterceptors.clear();
        api.networkInterceptors.clear();
        // Application interceptors are added in this order: result handling (auto re-login, bind
        // loading, toast messages), headers, URL replacement, then the career header.
        api
                .setCookieJar(cookieManager)
                .addApplicationInterceptor(new HttpResultInterceptor(ReLoginAction::autoReLogin
                        , toLoading::showBindLoadingIfNeeded, new HttpResultInterceptor.ToastMsgListener() {
                    @Override
                    public void showToast(String msg) {
                        ToastUtils.showShortText(getInstance(), msg);
                    }
                }))
        .addApplicationInterceptor(new HeadInterceptor((isStudentClient() ? "1" : "2"), getVersionName()))
                .addApplicationInterceptor(new UrlReplaceInterceptor())
                .addApplicationInterceptor(new CareerHeaderInterceptor())
        ;
        // The cache interceptor is added at network level, and the cache config is set before init
        // so it is in place when init runs.
        api.addNetworkInterceptor(new YxCacheInterceptor());
        api.setCacheConfig(new CustomCacheConfig(this));
        YxServerAPI.getInstance().init(this);
    }

    public abstract String getBeiZiAppId();

    public abstract String getBeiZISplashAdId();

    /**
     * Set by initConfig to the external files directory, or the internal files directory when that
     * is null, and handed to UpdateHelper as the download location.
     */
    public String apkPath; //新的安装包位置

    public String getApkPath() {
        return apkPath;
    }

    public static HfsApp getInstance() {
        return instance;
    }

    public abstract String getApplicationId();

    /**
     * Cached after the first call: the packaging channel is used when it is non-empty, otherwise
     * "yx"; later calls return the cached value without asking again.
     */
    public String getChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = getPackNgChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = "yx";
        }
        return channel;
    }

    public abstract String getAppVmId();

    public int getCurrentStep() {
        return currentStep;
    }

    /**
     * Lazily fills the metrics on first use, so this works even when initDisplayMetrics was never
     * called.
     */
    public int getScreenWidth() {
        if (displayMetrics == null) {
            initDisplayMetrics();
        }
        return displayMetrics.widthPixels;
    }

    public Map<String, Boolean> getUpgradeMaps() {
        return upgradeMaps;
    }

    public abstract String getVersionName();

    public abstract int getVersionCode();

    public abstract String getWxId();

    public abstract void initKeFu();

    public abstract void initAdSdk();

    public abstract void setAuth();

    public abstract String getUmengAppKey();

    public abstract ClientType getClientType();

    public abstract void initJPush();

    public abstract void initJpushParemer();


    /**
     * Student clients follow the school config's student flag and parent clients its parent flag;
     * any other client type gets false.
     */
    public boolean isShowAd() {
        return (isStudentClient() && HfsCommonPref.getSchoolConfig().isShowStuAd())
                || (isParentClient() && HfsCommonPref.getSchoolConfig().isShowParAd());
    }

    /**
     * Whether a bought course offers to join its helper group: not where the paid features are hidden.
     */
    public boolean isJoinGroupEnabled() {
        return !com.allalix.hfs.utils.ShieldUtil.isShielded();
    }

    public abstract void initUmengShareKey();

    public abstract String getBaseDir();

    /**
     * The default process is named after the application id, while extra processes carry a suffix,
     * so only the default process matches.
     */
    public boolean isMainProcess() {
        return getInstance().getApplicationId().equals(readProcessCmdline());
    }

    public abstract String getBugLyId();

    public boolean isParentClient() {
        ClientType clientType = getClientType();
        return clientType == ClientType.PARENT;
    }

    public boolean isStudentClient() {
        ClientType clientType = getClientType();
        return clientType == ClientType.STUDENT;
    }

    /**
     * The exam screens tell a teacher user (type 1) from the others (type 2); this app's two clients, parent and
     * student (ClientType), are never a teacher's.
     */
    public boolean isTeacher() {
        return false;
    }

    public final void reportCrash(Throwable e) {
        CrashReport.postCatchedException(e);
    }


    public void initRouter() {
        ARouter.init(this);
    }

    /**
     * Sends RxJava errors that reach the global handler to the crash reporter instead of letting
     * them crash the app.
     */
    public final void initRxJavaErrorHandler() {
        // add RxJava error handler
        RxJavaPlugins.setErrorHandler(e -> reportCrash(e));
    }

    /**
     * From API 28, WebView cannot share one data directory across processes, so each process other
     * than the default one gets its process name as a suffix.
     */
    public final void setWebViewProcessSuffix() {
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = Application.getProcessName();
            if (!TextUtils.equals(processName, getApplicationId())) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the Application
     * context rather than from an activity.
     */
    public final void startWebViewActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Crash reports are tagged with the given channel through the user strategy.
     */
    public void initBugLy(String channel) {
        // 配置bugly
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        userStrategy.setAppChannel(channel);
        CrashReport.initCrashReport(this, getBugLyId(), false, userStrategy);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setInstance(this);
        initJpushParemer();
        initDatabase();
        FileUtil.setAppSubDir(getBaseDir());
        initNetwork();
        setWebViewProcessSuffix();

        initRouter();


        // onCreate also runs in secondary processes, so the start event is logged only from the
        // main one.
        if (isMainProcess()) {

            UmengEvent.onEvent(this, "hfs_app_begin_time");
        }
    }

    @Override
    public void onRxJavaError(@NotNull Throwable e) {
        reportCrash(e);
    }

    public void preInitUMeng(Application application) {
        // Uses the same cached channel as getChannel, so analytics and crash reports see one
        // value.
        String channel = HfsApp.getInstance().getChannel(HfsApp.getInstance());
        UMConfigure.preInit(application, getUmengAppKey(), channel);

    }

    public abstract String getRelativePath();

    /**
     * Repeats initRouter and initJpushParemer, which onCreate also calls, then sets the RxJava and
     * YxBase error routes before any third-party SDK starts.
     */
    public void initConfig(HfsApp app) {
        initRouter();
        initRxJavaErrorHandler();
        YxBase.INSTANCE.setHandler(app);
        WatchDogKiller.disableFinalizerWatchdog();
        initJpushParemer();
        preInitUMeng(app);
        // Third-party SDKs are initialised here only for a logged-in user.
        if (isUserLogin()) {
            ThirdInitUtils.init();
        }


        String appvmHost = HfsCommonPref.getControlConfigOrDefault().getAppvmHost();
        File externalFilesDir = getExternalFilesDir(null);
        try {
            // 删除旧的安装包
            FilenameFilter filter = (dir, filename) -> {
               return  FilenameUtils.isExtension(filename, "apk");
            };
            if(externalFilesDir.exists()){
                File[] files = externalFilesDir.listFiles(filter);
                for(File file: files){
                    file.delete();
                }
            }

        }catch (Exception ex){
        }
        apkPath = (externalFilesDir != null ? externalFilesDir : getFilesDir()).getAbsolutePath();

        // The update check runs only with a non-empty host and not for review accounts; for a host
        // "H" and vm id "V" it queries "H/version/V" with the current version code.
        if (!TextUtils.isEmpty(appvmHost) && !UserInfoSPCache.isReviewAccount()) {
            UpdateHelper.initConfig(appvmHost + "/version/" + getAppVmId(), getVersionCode() , getApkPath());
        }
        // WebView content debugging is turned off for every WebView in the app.
        WebView.setWebContentsDebuggingEnabled(false);

        EyeProtectHelper.getInstance().init(app);
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new ActivityLifecycleCallbacksImpl();
            registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        // The subclass hook runs last, after the shared setup above is complete.
        initAppSpecific();
    }

    public abstract void initAppSpecific();

    public abstract IntentHelp getIntentHelp();

    public abstract String getCsjAppId();

    public abstract String getWxTemplateId();

    public abstract String getPackNgChannel();

    public abstract void initialize();

    public static void setInstance(HfsApp instance) {
        HfsApp.instance = instance;
    }

    public abstract void startKitToolActivity(Context context);

    public abstract boolean getKedaShield();

    public abstract boolean isCheckedBind();

    public abstract boolean h5isShield();

    public abstract void isCheckedBind(boolean isCheckedBind);

    /**
     * Synchronized on the class, so concurrent callers open or fetch the student database one at a
     * time.
     */
    public synchronized static void resetDaoSession() {
        StudentDataBase.Companion.getOrCreateDatabase();
    }

    public static void setIsLogin(boolean bol) {
        // Logging in also sets the common flag; logging out only clears the account's login state
        // and leaves that flag as it is.
        if (bol) HfsCommonPref.setCommonFlag(true);
        AccountDaoImpl.instance.setLoginState(bol);
    }

    public void setCurrentStep(int step) {
        this.currentStep = step;
    }

    public void setUpgradeMaps(Map<String, Boolean> maps) {
        upgradeMaps = maps;
    }

    /**
     * 是否显示第三方广告
     */
    public abstract boolean showThirdAd();

    /**
     * 是否显示课程
     */
    public static boolean showCourse() {
        // Courses show only when the control config's course value is exactly 1.
        return HfsCommonPref.getControlConfigOrDefault() != null && HfsCommonPref.getControlConfigOrDefault().getCourse() == 1;
    }

    public abstract void startCareerVip(BaseActivity context);

}
