/*
 * Downloads exam papers for a bound student into category subfolders under the external cache.
 * Each download shows a wait dialog first, then a progress dialog, then a success or failure
 * dialog. The entry points check the student flags and create a subfolder named after a TYPE_
 * constant. They then either resolve the URL through TikuService in two stages, build a fixed
 * proxy URL, or hand PDFs to PdfApi. All stream downloads share one downloadDisposable, so
 * starting a download or pressing cancel disposes whichever stage is current. The dialog helpers
 * return early once the hosting activity is finishing.
 */
package com.allalix.hfs;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.exam.PdfApi;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.utils.FileCompat;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.DownloadSubcribe;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.FileUtil;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.URLTYPE;
import com.allalix.yxrequest.tikuApi.TikuService;
import com.allalix.yxrequest.tikuApi.entity.PagerUrl;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.math.BigDecimal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class PagerDownloadHelper {

    /**
     * The TYPE_ values become folder names under cacheDirPath via String.valueOf, e.g. TYPE_STK
     * gives the subfolder "2".
     */
    public static final int TYPE_SJK = 1;
    public static final int TYPE_STK = 2;
    public static final int TYPE_PDF = 3;

    public static final String PAGERS_DIR_NAME = "pagers";
    public Context context;
    public LayoutInflater inflater;
    public TikuService tikuService;
    public final String cacheDirPath;
    /**
     * Holds only the latest stage's subscription; each new download overwrites it after disposing
     * the previous one.
     */
    public Disposable downloadDisposable = null;
    public final String tag = getClass().getSimpleName();
    /**
     * Called with the paper id only from downloadPaperFile's onComplete; the URL-resolving flow
     * never invokes it.
     */
    public Function1<String, Unit> callback;

    public PagerDownloadHelper(Context context, String cacheDirName, TikuService tikuService) {
        this.context = context;
        this.tikuService = tikuService;
        this.inflater = LayoutInflater.from(context);

        // For cacheDirName "exam" this resolves to <externalCacheDir>/pagers/exam, and the type
        // subfolders are created beneath it later.
        File cacheDir = new File(context.getExternalCacheDir(), PAGERS_DIR_NAME + "/" + cacheDirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        cacheDirPath = cacheDir.getAbsolutePath();
    }

    public PagerDownloadHelper setCallback(Function1<String, Unit> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * When the private-student flag is off, only the membership dialog appears; the empty event
     * means no analytics event is logged.
     */
    public void downloadPaper(String paperId, String title, Function0<Unit> onStarted) {
        if (HfsCommonPref.isStudentPrivate()) {
            downloadExamPaper(paperId, title, onStarted);
        } else {
            showMemberDialog("");
        }
    }

    /**
     * An empty paperId or title makes the call a no-op: no download starts and onStarted is not
     * invoked.
     */
    public void downloadPaperByMode(String paperId, String title, boolean isPaidUser, Function0<Unit> onStarted) {
        if (HfsCommonPref.isStudentPrivate()) {
            if (!TextUtils.isEmpty(paperId) && !TextUtils.isEmpty(title)) {
                File file = new File(cacheDirPath, String.valueOf(TYPE_STK));

                if (!file.exists()) {
                    file.mkdirs();//如果 file代表的目录不存在，就新建一个目录
                }
                // isPaidUser picks the "full" or "stem" variant of the paper and also chooses the
                // "_复习" or "_练习" filename suffix in downloadWithUrlFlow.
                Flowable<YxHttpResult<PagerUrl>> pagerUrl = tikuService.getQuestionDownloadUrl(paperId, isPaidUser ? "full" : "stem");

                downloadWithUrlFlow(pagerUrl, title, file, isPaidUser, "kb_stk_Rxzsj_Bcwhy", "hy024");
                // Runs right after downloadWithUrlFlow returns, not when the file finishes, and
                // even if that method returned early because no student is bound.
                onStarted.invoke();
            }
        } else {
            showMemberDialog("");
        }
    }

    /**
     * Unlike downloadPaper, this path does not check the private-student flag itself.
     */
    public void downloadExamPaper(String paperId, String title, Function0<Unit> onStarted) {
        if (!TextUtils.isEmpty(paperId) && !TextUtils.isEmpty(title)) {
            File file = new File(cacheDirPath, String.valueOf(TYPE_SJK));
            if (!file.exists()) {
                file.mkdirs();//如果 file代表的目录不存在，就新建一个目录
            }

            downloadPaperFile(paperId, title, file, true, "kb_sjk_Rxzsj_Bcwhy", "hy006");
            onStarted.invoke();
        }
    }

    /**
     * Two stages: first the flowable resolves the real download URL, then the file is fetched.
     * Each stage in turn is stored in downloadDisposable.
     */
    public final void downloadWithUrlFlow(Flowable<YxHttpResult<PagerUrl>> flowable, String paperName, File folder, boolean hasTeacher ,String attr, String checkAttr) {
        // With no bound student, only a toast is shown, and any download already running is left
        // untouched.
        if (!HfsApp.isBindStudent()) {
            ToastUtils.showShortText(context, context.getString(R.string.bind_child));
            return;
        }
        // Only one download is tracked, so a running one is cancelled before the new one replaces
        // it in downloadDisposable.
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
        // The wait dialog stays up while the URL is resolved; the progress dialog is built now but
        // only shown when the file stream's onStart fires.
        AlertDialog waitDialog = createWaitDialog();
        waitDialog.show();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_download, null);
        ProgressBar progressBar = dialogView.findViewById(R.id.pro_dialog_progress);
        progressBar.setMax(100);
        TextView percentText = dialogView.findViewById(R.id.tv_dialog_percent);
        TextView completeSizeText = dialogView.findViewById(R.id.tv_dialog_completesize);
        TextView separatorText = dialogView.findViewById(R.id.tv_dialog_separator);
        TextView totalSizeText = dialogView.findViewById(R.id.tv_dialog_totalsize);

        YxAlertDialog downLoadDialog = new YxAlertDialog.Builder(context)
                .setTitle(R.string.download)
                .setCustomView(dialogView)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
                        downloadDisposable.dispose();
                    }
                })
                .create();

        // Stage one emits the server result. A missing data object or empty URL, or an error in
        // the request, goes to "onPre": the wait dialog closes and a "获取下载链接失败" failure dialog
        // appears.
        downloadDisposable = flowable
                .compose(YxSchedulers.applySchedulers())
                .subscribe(result -> {
                    if (result.getData() == null || TextUtils.isEmpty(result.getData().getUrl())) {
                        updateDialogState(waitDialog, downLoadDialog, "onPre");
                    } else {
                        String url = result.getData().getUrl();
                        // The extension comes from the URL and falls back to "docx".
                        // createUniqueFile gets the paper name plus suffix, so repeated downloads
                        // keep distinct files.
                        String extension = FileUtil.getFileExtension(url, "docx");
                        File file = FileUtil.createUniqueFile(paperName + (hasTeacher ? "_复习" : "_练习"), extension, 0, folder);
                        // Reassigning here makes the dialog's cancel button dispose the file
                        // transfer rather than the finished URL request. DROP discards progress
                        // events the subscriber cannot take yet.
                        downloadDisposable = Flowable.create(new DownloadSubcribe(url, file), BackpressureStrategy.DROP)
                                .compose(YxSchedulers.applySchedulers())
                                .subscribeWith(new DisposableSubscriber<DownloadSubcribe.Progress>() {
                                    @Override
                                    public void onComplete() {
                                        updateDialogState(waitDialog, downLoadDialog, "onComplete");
                                        showSuccessDialog(file);
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        updateDialogState(waitDialog, downLoadDialog, "onError");
                                        // Only DownloadException messages reach the user; any
                                        // other error just closes the dialogs silently.
                                        if (t instanceof DownloadSubcribe.DownloadException) {
                                            showFailureDialog(t.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        updateDialogState(waitDialog, downLoadDialog, "onStart");

                                    }

                                    @Override
                                    public void onNext(DownloadSubcribe.Progress p) {
                                        // Progress is a percentage to match setMax(100), and sizes
                                        // are shown through formatFileSize; the separator becomes
                                        // visible on the first update.
                                        progressBar.setProgress(p.getProgress());
                                        percentText.setText(p.getProgress() + "%");
                                        completeSizeText.setText(formatFileSize(p.getCurrSize()));
                                        separatorText.setVisibility(View.VISIBLE);
                                        totalSizeText.setText(formatFileSize(p.getTotalSize()));
                                    }
                                });
                        // The second-stage subscription is registered separately, because the
                        // registration below only captured the first stage.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).addDisposable(downloadDisposable);
                        }
                    }
                }, t -> updateDialogState(waitDialog, downLoadDialog, "onPre"));
        // Registers the URL-resolving subscription so a BaseActivity host can dispose it along
        // with its other subscriptions.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addDisposable(downloadDisposable);
        }


    }

    public final void downloadPaperFile(String paperId, String paperName, File folder, boolean hasTeacher, String attr, String checkAttr) {
        if (!HfsApp.isBindStudent()) {
            ToastUtils.showShortText(context, context.getString(R.string.bind_child));
            return;
        }
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }

        AlertDialog waitDialog = createWaitDialog();
        waitDialog.show();

        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_download, null);
        ProgressBar progressBar = dialogView.findViewById(R.id.pro_dialog_progress);
        progressBar.setMax(100);
        TextView percentText = dialogView.findViewById(R.id.tv_dialog_percent);
        TextView completeSizeText = dialogView.findViewById(R.id.tv_dialog_completesize);
        TextView separatorText = dialogView.findViewById(R.id.tv_dialog_separator);
        TextView totalSizeText = dialogView.findViewById(R.id.tv_dialog_totalsize);
        YxAlertDialog downLoadDialog = new YxAlertDialog.Builder(context)
                .setTitle(R.string.download)
                .setCustomView(dialogView)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
                        downloadDisposable.dispose();
                    }
                })
                .create();

        // Single-stage variant: the download URL is built directly from the configured base URL
        // and the paper id, so no URL lookup or "onPre" failure can occur.
        String url = ServiceCreator.getBaseUrl(URLTYPE.HAOFENSHU) + "/tiku_api_proxy/v1/exampapers/download?paper_id=" + paperId;
        // The extension is always "docx" here, and hasTeacher only decides the "_复习"/"_练习" suffix.
        File file = FileUtil.createUniqueFile(paperName + (hasTeacher ? "_复习" : "_练习"), "docx", 0, folder);
        Flowable<DownloadSubcribe.Progress> flowable = Flowable.create(new DownloadSubcribe(url, file), BackpressureStrategy.DROP);

        downloadDisposable = flowable.compose(YxSchedulers.applySchedulers()).subscribeWith(new DisposableSubscriber<DownloadSubcribe.Progress>() {
            @Override
            public void onComplete() {
                // The callback runs before the dialogs change, so it sees the paper id even if the
                // activity is finishing and no success dialog is shown.
                if (callback != null) {
                    callback.invoke(paperId);
                }
                updateDialogState(waitDialog, downLoadDialog, "onComplete");
                showSuccessDialog(file);
            }

            @Override
            public void onError(Throwable t) {
                updateDialogState(waitDialog, downLoadDialog, "onError");
                if (t instanceof DownloadSubcribe.DownloadException) {
                    showFailureDialog(t.getMessage());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                updateDialogState(waitDialog, downLoadDialog, "onStart");

            }

            @Override
            public void onNext(DownloadSubcribe.Progress p) {
                progressBar.setProgress(p.getProgress());
                percentText.setText(p.getProgress() + "%");
                completeSizeText.setText(formatFileSize(p.getCurrSize()));
                separatorText.setVisibility(View.VISIBLE);
                totalSizeText.setText(formatFileSize(p.getTotalSize()));
            }
        });
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).addDisposable(downloadDisposable);
        }

    }

    public void downloadPdfPaper(PdfApi pdfApi, String paperId, String name, boolean isPaidUser, boolean hasAnswer) {
        // The checks run in order: empty id or name returns silently, then an unbound student gets
        // a toast, then a non-member gets the membership dialog. Only after all three is the PDF
        // folder created.
        if (TextUtils.isEmpty(paperId) || TextUtils.isEmpty(name)) return;
        // 绑定孩子判断逻辑
        if (!HfsApp.isBindStudent()) {
            ToastUtils.showShortText(context, context.getString(R.string.bind_child));
            return;
        }
        if (!StudentInfoSPCache.isMember()) {
            if (isPaidUser) {
                // A paid user gets no analytics event on the dialog button; others log the given
                // event before navigating.
                showMemberDialog("");
            } else {
                showMemberDialog("kb_wjzt_Rxzyct_Bcwhy");
            }
            return;
        }

        File file = new File(cacheDirPath, String.valueOf(TYPE_PDF));
        if (!file.exists()) {
            file.mkdirs();//如果 file代表的目录不存在，就新建一个目录
        }
        // The first argument depends only on isPaidUser, and hasAnswer is passed as the string
        // "true" or "false". The target folder is the TYPE_PDF subfolder.
        pdfApi.downloadPdf(String.valueOf(isPaidUser ? 10004 : 10003),
                paperId, name, file.getAbsolutePath(), String.valueOf(hasAnswer));
    }

    /**
     * A new wait dialog is inflated on every call, so each download owns and dismisses its own
     * instance.
     */
    public final AlertDialog createWaitDialog() {
        return new AlertDialog.Builder(context)
                .setView(inflater.inflate(R.layout.view_pager_download_wait_generate, null))
                .create();
    }

    /**
     * Dividing with rounding mode 0 (ROUND_UP) at scale 2 makes the result round away from zero.
     * Values above 1 MB show as MB, otherwise as KB.
     */
    public final String formatFileSize(long fileS) {
        String fileSizeString;
        BigDecimal big = new BigDecimal(fileS);
        BigDecimal mBig = new BigDecimal(1024 * 1024);
        BigDecimal kBig = new BigDecimal(1024);
        // Example: 1,572,864 bytes is 1.50 MB and prints "1.5MB"; exactly 1,048,576 is not above 1
        // and prints "1024.0KB"; 500 bytes rounds up to "0.49KB".
        if (big.divide(mBig, 2, 0).floatValue() > 1) {
            fileSizeString = big.divide(mBig, 2, 0).floatValue() + "MB";
        } else {
            fileSizeString = big.divide(kBig, 2, 0).floatValue() + "KB";
        }
        return fileSizeString;
    }

    /**
     * Every state except "onComplete" closes the wait dialog. By "onComplete" it is already gone,
     * because DisposableSubscriber calls onStart when subscribing, which ran the "onStart" state.
     */
    public final void updateDialogState(AlertDialog inflateDialog, YxAlertDialog downLoadDialog, String state) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        if (!"onComplete".equals(state)) {
            inflateDialog.dismiss();
        }
        // An unrecognised state string only has the wait-dialog dismissal above applied.
        switch (state) {
            case "onPre":
                showFailureDialog("获取下载链接失败");
                break;
            case "onStart":
                downLoadDialog.show();
                break;
            case "onComplete":
            case "onError":
                downLoadDialog.dismiss();
                break;
        }
    }

    public final void showFailureDialog(String msg) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        // The message always gets ",请稍后再试～" appended under the "下载失败" title, e.g.
        // "获取下载链接失败,请稍后再试～".
        DialogUtil.createTitledTextAlertBuilder(context, msg + ",请稍后再试～", "下载失败")
                .setPositiveButton(R.string.knowed, null)
                .create()
                .show();
    }

    public final void showSuccessDialog(File file) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        DialogUtil.createTitledTextAlertBuilder(context, "下载成功！", "温馨提示")
                .setNegativeButton(R.string.close, null)
                .setPositiveButton(R.string.find_file, (dialog, which) -> {
                    // The file captured when the download began is handed to FileCompat, with a
                    // fallback text for when no app can open it.
                    FileCompat.openFile(context, file, "文件打开失败，请下载相关软件~");
                })
                .create()
                .show();
    }

    /**
     * Unlike the other dialog helpers, this one has no finishing-activity check before showing.
     */
    public final void showMemberDialog(String event) {
        DialogUtil.createTitledMessageBuilder(context, context.getString(R.string.download_exam),
                R.string.download_be_member)
                .setPositiveButton(R.string.to_dredge, (dialog, which) -> {
                    dialog.dismiss();
                    // An empty event string skips analytics, but the recharge route is still
                    // opened.
                    if (!TextUtils.isEmpty(event)) {
                        UmengEvent.onEvent(context, event);
                    }
                    ARouter.getInstance().build("/user/activity/RechargeActivity").navigation();
                })
                .setNegativeButton(context.getResources().getString(R.string.cancel), null)
                .create().show();
    }

}
