/*
 * Bridges page script in a WebView to native Android features. Each @JavascriptInterface method
 * parses the string payload sent by the page, usually JSON through JsonUtils or org.json. It then
 * opens screens through ARouter or Intents, starts payments, writes and opens PDF exports, loads
 * and Base64-encodes images, or records analytics. Results reach the page either as return strings
 * or as calls to named page functions such as getBase64Image, payCallBack and exportSuccess, made
 * on mWebView. WebView runs bridge methods on its own background thread. UI work is therefore
 * moved to the main thread with runOnUiThread or a main-looper Handler. Slow work runs in RxJava
 * Flowables registered with the activity's addDisposable and switched from io to main by
 * YxSchedulers.ioToMain.
 */
package com.allalix.hfs.h5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.allalix.hfs.AbstractIntentHelp;
import com.allalix.hfs.AttentionAccountFrom;
import com.allalix.hfs.Constants;
import com.allalix.hfs.DownloadTask;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.OpenVipUtil;
import com.allalix.hfs.PagerDownloadHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.action.PageStayActionHelper;
import com.allalix.hfs.api.PayIml;
import com.allalix.hfs.api.WebJsApi;
import com.allalix.hfs.api.exam.LastExamApi;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.behavior.UserBehaviorManager;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.fudao.PayHelper;
import com.allalix.hfs.h5.export.ExportRecorderActivity;
import com.allalix.hfs.h5.export.ExportTaskManager;
import com.allalix.hfs.h5.export.WrongExportActivity;
import com.allalix.hfs.h5.export.entity.ExportTaskEntity;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.UseStudyCoin;
import com.allalix.hfs.photo.imageSacnner.ImageInfo;
import com.allalix.hfs.photo.imageSacnner.ImagePagerScannerActivity;
import com.allalix.hfs.photo.imageSacnner.PictureJsInfo;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.enums.ExamPage;
import com.allalix.hfs.task.TaskPresenter;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.FileCompat;
import com.allalix.hfs.utils.MarkPaperUtils;
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.QQUtil;
import com.allalix.hfs.utils.ReLoginAction;
import com.allalix.hfs.utils.SaveUtils;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.UmengEventParamsUtil;
import com.allalix.hfs.utils.Utils;
import com.allalix.hfs.utils.WXUtil;
import com.allalix.hfs.utils.market.MarketUtil;
import com.allalix.hfs.view.GlidePaperAnswerTransform;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.okhttp.cookie.PersistentCookieStore;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.FileUtil;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ImageUtils;
import com.allalix.utils.ListUtils;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.action.UserBehavior;
import com.allalix.yxrequest.action.VipCenterPageData;
import com.allalix.yxrequest.apptools.ExportBase64Entity;
import com.allalix.yxrequest.apptools.ExportTagReq;
import com.allalix.yxrequest.apptools.RemainRightResult;
import com.allalix.yxrequest.apptools.WrongQuesToolService;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.exam.entity.PaperAnswer;
import com.allalix.yxrequest.payments.entity.ChargeRecords;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.PrepayParams;
import com.allalix.yxrequest.payments.request.BaseHomeworksPayReq;
import com.allalix.yxrequest.payments.request.BasePayReq;
import com.allalix.yxrequest.payments.request.CtbPayReq;
import com.allalix.yxrequest.payments.request.PaperDownloadNote;
import com.allalix.yxrequest.payments.request.VoSendPayReq;
import com.allalix.yxrequest.tikuApi.TikuService;
import com.allalix.yxrequest.tikuApi.request.BaseBookProfileReq;
import com.allalix.yxrequest.wrongItems.entity.MarkInfo;
import com.allalix.yxrequest.wrongItems.entity.MarkInfoNew;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommonJsInterface implements WebJsInterface, Serializable {

    /**
     * Request code passed to Matisse in openAlbum. The hosting activity's onActivityResult must
     * compare against this same value to receive the picked images.
     */
    public static final int REQUEST_CODE_CHOOSE = 23;
    /**
     * When set through setOnFileDownloadSuc, downloadHomework passes it the downloaded path as
     * "dir/fileName" instead of showing its own view-or-forward dialog.
     */
    protected Function1<String, Unit> onFileDownloadSuc;
    /**
     * Hosting activity: it supplies addDisposable, so Rx work ends with the activity, and it also
     * supplies showToast, permission checks and startActivity for every bridge method.
     */
    protected BaseActivity mActivity;
    public WebView mWebView;
    /**
     * Receives the page's title string whenever hideNavigationBar is called. The constructor
     * stores it unchecked, so it must be non-null if the page ever calls that method.
     */
    private Function1<String, Unit> mCallBack;
    /**
     * Created lazily on the first commitPointsTask call and kept for later calls.
     */
    private TaskPresenter taskPresenter;
    /**
     * Both services are looked up through ARouter once, when the bridge is constructed.
     * mLastExamApi opens the exam pages chosen by ExamPage, and mWebJsApi backs improveScore,
     * improveScoreReport, myAssessment and psychoAssessment.
     */
    private LastExamApi mLastExamApi = ARouter.getInstance().navigation(LastExamApi.class);
    private WebJsApi mWebJsApi = ARouter.getInstance().navigation(WebJsApi.class);

    /**
     * No work happens here beyond storing references. The activity and WebView must outlive the
     * bridge, because every callback, including asynchronous ones, reads them.
     */
    public CommonJsInterface(BaseActivity activity, WebView webView, Function1<String, Unit> callBack) {
        this.mActivity = activity;
        this.mCallBack = callBack;
        this.mWebView = webView;
    }


    /**
     * 将Base64字符串转为pdf文件
     *
     * @param base64String Base64内容
     * @param pdfPath      pdf文件路径
     * @return 写入成功的文件，失败时为null
     */
    private File base64StringToPdf(String base64String, String pdfPath) {
        // All three streams are declared outside the try so the finally block can close whichever
        // ones were opened before a failure.
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        BufferedInputStream bin = null;
        try {
            // Base64.DEFAULT accepts line breaks in the input. Malformed input throws
            // IllegalArgumentException, which the catch below turns into a null result.
            byte[] buffer = Base64.decode(base64String, Base64.DEFAULT);
            bin = new BufferedInputStream(new ByteArrayInputStream(buffer));
            File pdfFile = new File(pdfPath);
            // Missing parent folders are created first, so FileOutputStream does not fail on a new
            // student folder.
            File directory = pdfFile.getParentFile();
            if (!directory.exists()) {
                directory.mkdirs();
            }
            fos = new FileOutputStream(pdfFile);
            bos = new BufferedOutputStream(fos);
            // Copies in 1 KB chunks until read returns -1. For example, a 2,500-byte payload is
            // written as 1024 + 1024 + 452 bytes.
            byte[] tmp = new byte[1024];
            int byteCount = bin.read(tmp);
            while (byteCount != -1) {
                bos.write(tmp, 0, byteCount);
                byteCount = bin.read(tmp);
            }
            // The flush pushes buffered bytes to disk before the file is reported as written; the
            // finally block still runs after the return.
            bos.flush();
            return pdfFile;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bin != null) {
                    bin.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception. Callers treat null as "nothing written".
        return null;
    }


    private void beginExport() {
        // Hands control back to the page by calling its global beginExport function.
        // onGetRemainRightSuc reaches this for VIP users, and showGuideDialog or the student
        // dialog reach it once the user confirms.
        mWebView.evaluateJavascript("javascript:beginExport()", null);
    }

    /**
     * 将Base64内容写成pdf文件并打开
     *
     * @param exportEntity ExportBase64Entity
     */
    private void exportBase64Pdf(final ExportBase64Entity exportEntity) {
        // Bridge calls arrive off the main thread, and the permission request needs UI, so
        // everything below runs on the UI thread.
        mActivity.runOnUiThread(() -> {
            PermissionUtil.Companion.create(mActivity)
                    .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .checkPermissions(() -> {
                        // The analytics event fires only after storage permission is granted.
                        UmengEvent.onEvent(mActivity, "ctgj_ctylpdf_Bdcqr");
                        // Empty only in non-upload mode when no external files directory exists;
                        // getPdfPath has already shown a toast in that case.
                        final String pdfPath = getPdfPath(exportEntity.isUpload());
                        if (TextUtils.isEmpty(pdfPath)) {
                            return Unit.INSTANCE;
                        }

                        // Upload mode builds its own unique name
                        // "<studentName>_错题<currentTimeMillis>.pdf". Other exports use the pdfName
                        // sent by the page, which is why only that branch needs the directory
                        // check.
                        String path;
                        if (exportEntity.isUpload()) {
                            path = pdfPath + "/" + StudentInfoSPCache.getStudentName() + "_错题" + System.currentTimeMillis() + ".pdf";
                        } else {
                            path = pdfPath + "/" + exportEntity.getPdfName() + ".pdf";
                            // Canonical paths resolve "..". For example, pdfPath "/d/pdf" with
                            // pdfName "../../x" gives "/d/pdf/../../x.pdf", which becomes
                            // "/x.pdf". That lies outside "/d/pdf/", so the export stops with a
                            // failure toast.
                            if (!isInsideDir(new File(pdfPath), new File(path))) {
                                mActivity.showToast("导出失败");
                                return Unit.INSTANCE;
                            }
                        }
                        // The write runs on an io thread. When no file results, the emitter
                        // completes without a value, so onValue is skipped and the page never gets
                        // exportSuccess.
                        mActivity.addDisposable(Flowable.<File>create(e -> {
                            // The url field carries the Base64 PDF payload. It goes through
                            // Utils.removeBase64Prefix before decoding.
                            File file = base64StringToPdf(Utils.removeBase64Prefix(exportEntity.getUrl()), path);
                            if (file != null && file.exists()) {
                                e.onNext(file);
                            } else {
                                e.onComplete();
                            }
                        }, BackpressureStrategy.BUFFER)
                                .compose(YxSchedulers.ioToMain())
                                .doAfterTerminate(() -> mActivity.dismissLoading())
                                .subscribeWith(new YxSubscriber<File>() {

                                    @Override
                                    public void onValue(File file) {
                                        // On success the order is: open the file locally, tell the
                                        // page through exportSuccess, then report the exported
                                        // question ids with exportTag.
                                        if (file != null) {
                                            FileCompat.openFile(mActivity, file, "文件打开失败，请下载相关软件~");
                                            mWebView.evaluateJavascript("javascript:exportSuccess()", null);
                                            exportTag(exportEntity.getQids());
                                        }
                                    }

                                }));
                        return Unit.INSTANCE;
                    });
        });

    }

    private static boolean isInsideDir(File dir, File file) {
        // getCanonicalPath resolves both "." and ".." as well as symlinks, so the comparison is
        // between real locations.
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // A trailing separator is added so that a sibling such as "/d/pdf2/a.pdf" does not
            // pass as inside "/d/pdf".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // When a path cannot be resolved, the target is treated as outside, and the export is
            // refused.
            return false;
        }
    }

    final void exportTag(List<String> qids) {
        // No analytics event and no request when the list is null or empty.
        if (ListUtils.isEmpty(qids)) {
            return;
        }
        UmengEvent.onEvent(mActivity, "ctgj_cuyl_Bdccg");
        // Fire-and-forget: the request is subscribed on io without a result handler. The page is
        // not told whether tagging succeeded.
        mActivity.addDisposable(ServiceCreator.create(WrongQuesToolService.class)
                .tagExport(new ExportTagReq(qids)).subscribeOn(Schedulers.io())
                .subscribe());
    }

    /**
     * 按URL过滤
     *
     * @param answer
     */
    private void filterBlocks(final PaperAnswer answer) {
        // Merges blocks that point at the same cut-out url so that each image region is drawn
        // once. The result is stored in filterBlockInfoList, while blockInfoList keeps its
        // entries.
        if (answer != null) {
            List<PaperAnswer.BlockInfo> list = answer.getBlockInfoList();
            if (list != null && list.size() > 0) {
                Map<String, PaperAnswer.BlockInfo> map = new HashMap<>();
                for (int i = 0; i < list.size(); i++) {
                    PaperAnswer.BlockInfo info = list.get(i);
                    String url = info.getUrl();
                    PaperAnswer.BlockInfo existing = map.get(url);
                    // The first block seen for a url is kept, and its own formatted score starts
                    // its itemScores list.
                    if (existing == null) {
                        info.getItemScores().add(CommonUtils.formatScore( info.getScore()));
                        map.put(url, info);
                    } else {
                        // Later blocks with the same url add their full marks and score into the
                        // kept block. For example, blocks scoring 3/5 and 4/5 become one block
                        // scoring 7/10 with itemScores [fmt(3), fmt(4)].
                        existing.setManfen(existing.getManfen() + info.getManfen());
                        existing.setScore(existing.getScore() + info.getScore());
                        existing.getItemScores().add(CommonUtils.formatScore(info.getScore()));
                    }
                }
                // The kept objects are the same instances that sit in blockInfoList, so the merged
                // score and full marks show there too.
                if (map.size() > 0) {
                    List<PaperAnswer.BlockInfo> newList = new ArrayList<>();
                    // HashMap iteration order is unspecified, so the filtered list does not
                    // necessarily follow the order of blockInfoList.
                    for (Map.Entry<String, PaperAnswer.BlockInfo> entry : map.entrySet()) {
                        PaperAnswer.BlockInfo info = entry.getValue();
                        newList.add(info);
                    }
                    answer.setFilterBlockInfoList(newList);
                }
            }
        }
    }

    /**
     * 将正安图和答案合成
     */
    private void getAnswerCardImage(final String url, final PaperAnswer answer, int index, final Function1<String, Unit> callback) {
        // Renders one answer-card page. The image at url is loaded through MarkPaperUtils with a
        // GlidePaperAnswerTransform built from the processed answer and this page's index, then
        // encoded as PNG Base64.
        mActivity.addDisposable(Flowable.<String>create(e -> {
            String base64 = "";
            try {
                Bitmap bitmap = MarkPaperUtils.loadTransformedBitmap(mActivity, url, GlidePaperAnswerTransform.create(mActivity, answer, index, null));
                base64 = ImageUtils.toBase64(bitmap, Bitmap.CompressFormat.PNG);
            } catch (Exception ignore) {
            }
            e.onNext(!TextUtils.isEmpty(base64) ? base64 : "");
        }, BackpressureStrategy.BUFFER).compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<String>() {
                    @Override
                    public void onValue(String base64Image) {
                        // Delivered on the main thread because of ioToMain, which lets the
                        // callback call evaluateJavascript directly.
                        if (callback != null) {
                            callback.invoke(base64Image);
                        }
                    }
                }));

    }

    private void getBase64Image(final String url, final String ratio, final Function1<String, Unit> callback) {

        mActivity.addDisposable(Flowable.<String>create(e -> {

            // A missing or empty ratio means scale 1. A non-numeric ratio throws inside create;
            // RxJava routes that to onError, so the callback is not invoked and the
            // loadOriginImage chain stops there.
            float r = 1;
            if (!TextUtils.isEmpty(ratio)) {
                r = Float.parseFloat(ratio);
            }

            Bitmap bitmap = GlideUtil.loadBitmapWithRatio(mActivity, url, r);
            String base64Image = null;
            if (bitmap != null) {
                base64Image = ImageUtils.toBase64(bitmap, Bitmap.CompressFormat.PNG);
            }
            // A failed load is reported as an empty string rather than null, so the callback
            // always gets a String.
            e.onNext(base64Image == null ? "" : base64Image);
        }, BackpressureStrategy.BUFFER).compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<String>() {
                    @Override
                    public void onValue(String base64Image) {
                        callback.invoke(base64Image);
                    }
                }));
    }

    /**
     * 提取x坐标
     */
    private String getCox(String tempUrl) {
        // Two url formats are read. When "@" is present, the value follows "cox=" up to the next
        // "&" or "?". Otherwise it follows "Cx_" up to the next "%" or "?". For example,
        // "p.png@cox=120&coy=40&w=300&h=80?" yields "120", and "p%Cx_120%Cy_40?" also yields
        // "120". With several matches the last one wins. A value with no terminator after it is
        // not matched, and the result stays "0".
        String positionX = "0";
        if (tempUrl.contains("@")) {
            Pattern p = Pattern.compile("cox=.*?(?=[&?])");
            Matcher m = p.matcher(tempUrl);
            while (m.find()) {
                String cx = m.group();
                positionX = cx.substring(cx.indexOf("cox=") + "cox=".length());
            }
        } else {
            Pattern p = Pattern.compile("Cx_.*?(?=[%?])");
            Matcher m = p.matcher(tempUrl);
            while (m.find()) {
                String cx = m.group();
                positionX = cx.substring(cx.indexOf("Cx_") + "Cx_".length());
            }
        }
        return positionX;
    }

    /**
     * 提取y坐标
     */
    private String getCoy(String tempUrl) {
        // Same scheme as getCox, read from "coy=" in "@" urls or "Cy_" in the other format,
        // defaulting to "0".
        String positionY = "0";
        if (tempUrl.contains("@")) {
            Pattern p = Pattern.compile("coy=.*?(?=[&?])");
            Matcher m = p.matcher(tempUrl);
            while (m.find()) {
                String cx = m.group();
                positionY = cx.substring(cx.indexOf("coy=") + "coy=".length());
            }
        } else {
            Pattern p = Pattern.compile("Cy_.*?(?=[%?])");
            Matcher m = p.matcher(tempUrl);
            while (m.find()) {
                String cx = m.group();
                positionY = cx.substring(cx.indexOf("Cy_") + "Cy_".length());
            }
        }
        return positionY;
    }

    /**
     * 提取高度
     */
    private String getH(String tempUrl) {
        // Same scheme as getCox, read from "h=" in "@" urls or "Ch_" in the other format,
        // defaulting to "0".
        String height = "0";
        if (tempUrl.contains("@")) {
            Pattern p = Pattern.compile("h=.*?(?=[&?])");
            Matcher m = p.matcher(tempUrl);
            while (m.find()) {
                String cx = m.group();
                height = cx.substring(cx.indexOf("h=") + "h=".length());
            }
        } else {
            Pattern p = Pattern.compile("Ch_.*?(?=[%?])");
            Matcher m = p.matcher(tempUrl);
            while (m.find()) {
                String cx = m.group();
                height = cx.substring(cx.indexOf("Ch_") + "Ch_".length());
            }
        }
        return height;
    }

    /**
     * 获取pdf存储路径
     *
     * @param isUpload 是否上传
     */
    private String getPdfPath(boolean isUpload) {
        String pdfPath;
        // Upload exports go to the app's external files folder plus a student-id subfolder. If
        // there is no external folder, they go to the cache folder without a subfolder.
        if (isUpload) {
            pdfPath = FileUtil.getExternalAppFilesPath(mActivity);
            if (TextUtils.isEmpty(pdfPath)) {
                pdfPath = FileUtil.getCacheDirPath(mActivity);
            } else {
                pdfPath = pdfPath + "/" + CommonSPCache.getStudentId();
            }
            File file = new File(pdfPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            return pdfPath;
        }

        // Non-upload exports need external storage. Without it the user is told, and "" makes
        // exportBase64Pdf stop.
        if (TextUtils.isEmpty(FileUtil.getExternalAppFilesPath(mActivity))) {
            ToastUtils.showShortText(mActivity, "未发现有效的存储卡");
            return "";
        }
        String studentName;
        // The institution-side name is used only when a student is both bound and synced.
        if (HfsCommonPref.isStudentBound() && HfsCommonPref.isStudentSynced()) {
            studentName = StudentInfoSPCache.getStudentNameJigou();
        } else {
            studentName = StudentInfoSPCache.getStudentName();
        }
        // The name is appended directly after "pdf". For example, files dir "/f" and name "Ann"
        // give "/f/pdfAnn/", while an empty name gives "/f/pdf".
        pdfPath = FileUtil.getExternalAppFilesPath(mActivity) + "/pdf"
                + ((!TextUtils.isEmpty(studentName)) ? studentName + "/" : "");
        File file = new File(pdfPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return pdfPath;
    }

    /**
     * 提取宽度
     */
    private String getW(String tempUrl) {
        // Same scheme as getCox, read from "w=" in "@" urls or "Cw_" in the other format,
        // defaulting to "0".
        String weight = "0";
        if (tempUrl.contains("@")) {
            Pattern p = Pattern.compile("w=.*?(?=[&?])");
            Matcher m = p.matcher(tempUrl);
            while (m.find()) {
                String cx = m.group();
                weight = cx.substring(cx.indexOf("w=") + "w=".length());
            }
        } else {
            Pattern p = Pattern.compile("Cw_.*?(?=[%?])");
            Matcher m = p.matcher(tempUrl);
            while (m.find()) {
                String cx = m.group();
                weight = cx.substring(cx.indexOf("Cw_") + "Cw_".length());
            }
        }

        return weight;
    }

    /**
     * 按答题卡图片拆出各题的区块和客观题选项位置，并统计主观题和客观题得分
     */
    private PaperAnswer handleAnswer(PaperAnswer answer, String examId) {
        if (answer != null) {
            // Whether scores are drawn is decided per exam by the school config. The same check
            // later overrides each block's own drawScore flag.
            SchoolConfig schoolConfig = HfsCommonPref.getSchoolConfig();
            if (schoolConfig.isScore(examId)) {
                answer.setDrawScore(true);
            } else {
                answer.setDrawScore(false);
            }
            List<String> extractUrl = answer.getUrl();
            float totalObjectScore = 0;
            float totalSubjectScore = 0;
            if (extractUrl != null && extractUrl.size() > 0) {
                List<PaperAnswer.BlockInfo> finalList = new ArrayList<>();
                // Outer loop over answer-card page images (index j). For each page, every
                // question's region urls are scanned, and a region belongs to the page when the
                // page url starts with the region's prefix.
                for (int j = 0; j < extractUrl.size(); j++) {
                    String url = extractUrl.get(j);
                    List<PaperAnswer.PaperAnswerQuestion> paperQuestionList = answer.getQuestions();
                    if (paperQuestionList != null && paperQuestionList.size() > 0) {
                        List<PaperAnswer.ObjectiveInfo> objectiveInfoList = new ArrayList<>();
                        for (int i = 0; i < paperQuestionList.size(); i++) {
                            PaperAnswer.PaperAnswerQuestion info = paperQuestionList.get(i);
                            List<String> tempUrls = info.getUrl();
                            if (tempUrls != null && tempUrls.size() > 0) {
                                for (int k = 0; k < tempUrls.size(); k++) {
                                    String tempUrl = tempUrls.get(k);

                                    // A region url is usable only if it carries "@" or "%". Its
                                    // prefix up to the first such character is the tag, which is
                                    // matched against the page url. answer.setTag is overwritten
                                    // on each match, so the last region scanned wins.
                                    if (tempUrl.contains("@") || tempUrl.contains("%")) {
                                        String tag;
                                        int tempIndex = 0;
                                        if (tempUrl.contains("@")) {
                                            tempIndex = tempUrl.indexOf("@", 0);
                                        } else {
                                            tempIndex = tempUrl.indexOf("%", 0);
                                        }
                                        tag = tempUrl.substring(0, tempIndex);
                                        answer.setTag(tag);
                                        if (url.startsWith(tag)) {
                                            PaperAnswer.BlockInfo tempInfo = new PaperAnswer.BlockInfo();
                                            // Only a question's first region (k == 0) draws the
                                            // score, so a question split over several regions
                                            // shows its score once.
                                            if (k == 0) {
                                                tempInfo.setDrawScore(true);
                                            } else {
                                                tempInfo.setDrawScore(false);
                                            }
                                            if (!schoolConfig.isScore(examId)) {
                                                tempInfo.setDrawScore(false);
                                            }
                                            // currentPage records the question's position in the
                                            // question list, not the page index j.
                                            tempInfo.setCurrentPage(i);
                                            tempInfo.setId(info.getId());
                                            tempInfo.setName(info.getName());
                                            // Geometry comes from the url parameters through
                                            // stringParseInt. A non-numeric value throws
                                            // NumberFormatException out of handleAnswer.
                                            tempInfo.setPositionX(stringParseInt(getCox(tempUrl)));
                                            tempInfo.setPositionY(stringParseInt(getCoy(tempUrl)));
                                            tempInfo.setWidth(stringParseInt(getW(tempUrl)));
                                            tempInfo.setHeight(stringParseInt(getH(tempUrl)));
                                            tempInfo.setTag(tag);
                                            tempInfo.setType(info.getType());
                                            tempInfo.setUrl(tempUrl);
                                            tempInfo.setScore(info.getScore());
                                            tempInfo.setManfen(info.getManfen());
                                            // In exam2 mode each region keeps only the remark2
                                            // entries whose getI matches the region index k. In
                                            // the other mode every remark is copied to each
                                            // region.
                                            if (answer.isExam2()) {
                                                List<MarkInfoNew> markInfos = info.getRemark2();
                                                List<MarkInfoNew> newMarkInfos = new ArrayList<>();
                                                if (markInfos != null && markInfos.size() > 0) {
                                                    for (int m = 0; m < markInfos.size(); m++) {
                                                        MarkInfoNew markInfo = markInfos.get(m);
                                                        if (markInfo.getI() == k) {
                                                            newMarkInfos.add(markInfo);
                                                        }
                                                    }
                                                    tempInfo.setRemark2(newMarkInfos);
                                                }
                                            } else {
                                                List<MarkInfo> markInfos = info.getRemark();
                                                List<MarkInfo> newMarkInfos = new ArrayList<>();
                                                if (markInfos != null && markInfos.size() > 0) {
                                                    for (int m = 0; m < markInfos.size(); m++) {
                                                        MarkInfo markInfo = markInfos.get(m);
                                                        newMarkInfos.add(markInfo);
                                                    }
                                                    tempInfo.setRemark(newMarkInfos);
                                                }
                                            }
                                            finalList.add(tempInfo);
                                        }
                                    }
                                }
                            }
                            // Objective questions (type 2) add their option boxes for the current
                            // page, picked by option index == j. getRight() == 1 marks the option
                            // as correct.
                            if (info.getType() == 2) {
                                List<PaperAnswer.OptionPos> answerOptionPoss = info.getAnswerOption();
                                if (!ListUtils.isEmpty(answerOptionPoss)) {
                                    for (PaperAnswer.OptionPos optionPos : answerOptionPoss) {
                                        if (optionPos != null && optionPos.getIndex() == j) {
                                            PaperAnswer.ObjectiveInfo objectiveInfo = new PaperAnswer.ObjectiveInfo();
                                            objectiveInfo.setAnswer(optionPos.getOption());
                                            objectiveInfo.setIndex(optionPos.getIndex());
                                            objectiveInfo.setPositionX(optionPos.getX());
                                            objectiveInfo.setPositionY(optionPos.getY());
                                            objectiveInfo.setWidth(optionPos.getW());
                                            objectiveInfo.setHeight(optionPos.getH());
                                            objectiveInfo.setAnswerResult(optionPos.getRight() == 1 ? true : false);
                                            objectiveInfoList.add(objectiveInfo);
                                        }
                                    }
                                }
                            }
                        }
                        // Appends rather than replaces, so the objective list grows by one batch
                        // per page image.
                        answer.getObjectiveInfoList().addAll(objectiveInfoList);
                    }
                }
                answer.setBlockInfoList(finalList);
            }


            List<PaperAnswer.PaperAnswerQuestion> paperAnswerQuestions = answer.getQuestions();
            if (paperAnswerQuestions != null && paperAnswerQuestions.size() > 0) {
                // Four cases set the objective and subjective totals; questions with a negative
                // score are skipped in each case. With shuangPing and scoreConvert, objective =
                // sum(score × trasRatio) over type 2 questions, and subjective is the paper total
                // minus that. For example, a total of 100 with objective scores 20 and 15 at ratio
                // 0.5 gives objective 17.5 and subjective 82.5.
                boolean shuangPing = answer.isShuangPing();
                boolean scoreConvert = answer.isScoreConvert();
                if (shuangPing && scoreConvert) {
                    for (int i = 0; i < paperAnswerQuestions.size(); i++) {
                        PaperAnswer.PaperAnswerQuestion info = paperAnswerQuestions.get(i);
                        //该情况对象题为按比例转换后
                        if (info.getScore() < 0) {
                            continue;
                        }
                        if (info.getType() == 2) {
                            totalObjectScore += info.getScore() * info.getTrasRatio();
                        }
                    }
                    totalSubjectScore = answer.getScore() - totalObjectScore;
                } else if (!shuangPing) {
                    if (scoreConvert) {
                        for (int i = 0; i < paperAnswerQuestions.size(); i++) {
                            PaperAnswer.PaperAnswerQuestion info = paperAnswerQuestions.get(i);
                            if (info.getScore() < 0) {
                                continue;
                            }
                            if (info.getType() == 1) {
                                totalSubjectScore += info.getScore() * info.getTrasRatio();
                            } else if (info.getType() == 2) {
                                totalObjectScore += info.getScore() * info.getTrasRatio();
                            }
                        }
                    } else {
                        for (int i = 0; i < paperAnswerQuestions.size(); i++) {
                            PaperAnswer.PaperAnswerQuestion info = paperAnswerQuestions.get(i);
                            if (info.getScore() < 0) {
                                continue;
                            }
                            if (info.getType() == 1) {
                                totalSubjectScore += info.getScore();
                            } else if (info.getType() == 2) {
                                totalObjectScore += info.getScore();
                            }
                        }
                    }

                } else  {
                    for (int i = 0; i < paperAnswerQuestions.size(); i++) {
                        PaperAnswer.PaperAnswerQuestion info = paperAnswerQuestions.get(i);
                        if (info.getScore() < 0) {
                            continue;
                        }
                        if (info.getType() == 2) {
                            totalObjectScore += info.getScore();
                        }
                    }
                    totalSubjectScore = answer.getScore() - totalObjectScore;
                }
            }
            answer.setObjectScore(totalObjectScore);
            answer.setSubjectScore(totalSubjectScore);
            // Merging by url runs last, after blockInfoList is complete.
            filterBlocks(answer);
        }

        return answer;
    }

    private void onEventParams(String label) {
        // Logged only from a WebViewActivity that has a non-empty custom title; the title becomes
        // the event name and the label is attached.
        if (mActivity instanceof WebViewActivity && !TextUtils.isEmpty(((WebViewActivity) mActivity).getCustomTitle())) {
            UmengEventParamsUtil.INSTANCE.logEvent(mActivity, ((WebViewActivity) mActivity).getCustomTitle(), label);
        }
    }

    final void onGetRemainRightSuc(final RemainRightResult result) {
        // VIP users skip every dialog and start the export at once.
        if (result.isVip()) {
            beginExport();
            return;
        }
        // Student clients get a simple dialog with the remaining count. Its continue button is
        // disabled when the count is 0 or less.
        if (HfsApp.getInstance().isStudentClient()) {
            AfdDialogsKt.buildDialog1a(mActivity, (view) -> {
                view.setDialogTitle("温馨提示");
                view.setContent("您还剩" + result.getExportRemain() + "次导出错题，更多功能使用请前往家长端开通。");
                view.setOkButtonWithView("继续导出", true, (fDialog, fView) -> {
                    beginExport();
                    return Unit.INSTANCE;
                });
                view.getOkButton().setEnabled(result.getExportRemain() > 0);
                view.setCancelButton("取消", true, (f2) -> {
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            }).show();
            return;
        }
        // Every other client gets the guide dialog, which also offers opening VIP.
        showGuideDialog(result.getExportRemain());
    }

    private void saveBitmapToDCIM(Bitmap bitmap) {
        try {
            // Success or failure of the asynchronous save is reported through the callback. The
            // catch only covers errors thrown while starting the save.
            SaveUtils.saveBitmapAsync(mActivity, bitmap, (isSuccess) -> {
                ToastUtils.showShortText(mActivity, isSuccess ? "保存成功" : "保存失败");
                return Unit.INSTANCE;
            });

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortText(mActivity, "保存失败");
        }

    }

    private void showGuideDialog(final long count) {
        // Skipped for a null or finishing activity, because showing a dialog there would fail.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        AfdDialogsKt.createCustomDialog(mActivity, (dialog) -> {
            // Color 0 is fully transparent, so only the custom layout's own background shows.
            dialog.setContentView(LayoutInflater.from(mActivity).inflate(R.layout.dialog_remain_right,null,false));
            ((ViewGroup) dialog.findViewById(R.id.container).getParent()).setBackgroundColor(0);
            ((TextView) dialog.findViewById(R.id.tvRemainTime)).setText("您还剩"+count+"次导出错题");
            // Dismisses the dialog before opening the VIP flow, so it does not linger behind the
            // next screen.
            dialog.findViewById(R.id.toOpenVip)
                    .setOnClickListener(view1 -> {
                        if (mActivity != null) {
                            if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                                dialog.getDialog().dismiss();
                            }
                            OpenVipUtil.checkVipAccess(mActivity, null, "aictb_dcct_viptc_kthy_pay",
                                    false, "h5");
                        }
                    });
            TextView textView = (TextView) dialog.findViewById(R.id.btnContinue);
            // With no exports left, the continue button is disabled and gets no click listener.
            if (count <= 0) {
                textView.setEnabled(false);
            } else {
                textView.setEnabled(true);
                dialog.findViewById(R.id.btnContinue)
                        .setOnClickListener(view1 -> {
                            if (mActivity != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                                dialog.getDialog().dismiss();
                            }
                            beginExport();

                        });
            }
            return Unit.INSTANCE;
        }).show();

    }

    private void startKF() {
        // When ShieldUtil.checkH5Shield returns true, nothing opens; otherwise the app's home
        // screen is opened.
        if (ShieldUtil.checkH5Shield(mActivity)) {
            return;
        }
        HfsApp.getInstance().getIntentHelp().openHome(mActivity);
    }

    private int stringParseInt(String data) {
        int result = 0;
        // Decimal strings are rounded and whole numbers are parsed directly. For example, "12.6"
        // gives 13 and "12" gives 12; null would throw on contains.
        if (data.contains(".")) {
            float value = Float.parseFloat(data);
            result = Math.round(value);
        } else {
            result = Integer.parseInt(data);
        }
        return result;
    }

    private void toPay(String payJson, int requestCode) {
        // A null parse result, from bad or empty JSON, silently ends the payment.
        PrepayParams result = (PaymentsResult) JsonUtils.fromJson(payJson, PaymentsResult.class);
        if (result == null) {
            return;
        }
        // Only code 14 (sent by aliPay) takes the Alipay path, and it needs alipayArg; an empty
        // arg shows the network error toast. Any other code, such as 111 from wechatPay, goes to
        // payByWechatDirect.
        if (requestCode == 14) {
            String param = result.getAlipayArg();
            if (!TextUtils.isEmpty(param)) {
                // getPayIml builds a fresh PayIml on each call, with callbacks that report the
                // outcome back to the page.
                getPayIml().payByAlipayDirect(param, mActivity);
                return;
            } else {
                Toast.makeText(mActivity, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        getPayIml().payByWechatDirect(result, mActivity);
    }

    @Override
    @JavascriptInterface
    public void UMengEvent(String eventName) {
        // Forwards the page-chosen event name to Umeng unchanged.
        UmengEvent.onEvent(mActivity, eventName);
    }

    @JavascriptInterface
    public void UmengEventParams(String eventName) {
        // Logs the event with no label, unlike onEventParams, which uses the page title.
        UmengEventParamsUtil.INSTANCE.logEvent(mActivity, eventName, null);
    }

    @Override
    @JavascriptInterface
    public void adJump(String data) {
        // Empty or unparsable ad data is ignored, and so is an ad for which no intent can be
        // built.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        AdData adData = JsonUtils.fromJson(data, AdData.class);
        if (adData != null) {
            Intent webIntent = HfsApp.getInstance().getIntentHelp().withAd(mActivity, adData).buildAdDetailIntent(mActivity, adData);
            if (webIntent != null) {
                mActivity.startActivityForResult(webIntent, 1000);
            }
        }

    }


    @JavascriptInterface
    public void aliPay(String payJsonObj) {
        // The pending-order event is logged before the payment starts; the paid-order event comes
        // from getPayIml's success callback.
        onEventParams("待支付订单");
        toPay(payJsonObj, 14);
    }

    @JavascriptInterface
    public void allowIndividuation(boolean allow) {
        // The early return avoids posting an event when the value is unchanged. A change is
        // persisted first, then an empty PaymentsResult is posted on EventBus to notify its
        // subscribers.
        if (CommonSPCache.isAllowIndividuation() == allow) return;
        CommonSPCache.setAllowIndividuation(allow);
        EventBus.getDefault().post(new PaymentsResult());
    }

    @JavascriptInterface
    public void answerSheet(String data) {

        // Only answers with at least one page url are processed.
        final PaperAnswer answer = JsonUtils.fromJson(data, PaperAnswer.class);
        if (answer == null || ListUtils.isEmpty(answer.getUrl())) {
            return;
        }
        // handleAnswer mutates and returns the same object, filling the blocks, objective options
        // and score totals used by the image transform.
        final PaperAnswer finalAnswer = handleAnswer(answer, answer.getExamId());
        final String paperId = finalAnswer.getPaperId();
        final Iterator<String> urlIterator = finalAnswer.getUrl().iterator();
        // A one-element array, because the anonymous callback cannot reassign a captured local.
        final int[] index = {0};
        if (urlIterator.hasNext()) {
            // Pages are rendered strictly one after another. Each callback sends {paperId,
            // base64Image} to the page's getAnswerCardImage and only then starts the next url,
            // reusing itself with the index moved forward. The page therefore gets the images in
            // url order with matching indices.
            getAnswerCardImage(urlIterator.next(), finalAnswer, index[0], new Function1<String, Unit>() {
                @Override
                public Unit invoke(String base64Image) {
                    JSONObject object = new JSONObject();
                    try {
                        object.putOpt("paperId", paperId);
                        object.putOpt("base64Image", base64Image);
                        String error = object.toString();
                        mWebView.evaluateJavascript("javascript:getAnswerCardImage('" + error + "')", null);
                    } catch (Exception e) {
                    }
                    if (urlIterator.hasNext()) {
                        index[0]++;
                        getAnswerCardImage(urlIterator.next(), finalAnswer, index[0], this);
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    public void applySaveBitmap(Bitmap bitmap) {
        // Storage permission is requested first; saving starts only after it is granted.
        if (mActivity != null) {
            OnGrantedListener pge = () -> saveBitmapToDCIM(bitmap);
            PermissionUtil.Companion.create(mActivity)
                    .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .checkPermissions(PermissionFunctions.asFunction(pge));
        }
    }

    @JavascriptInterface
    public void becomeSyVip() {
        // Opens the career-VIP flow through the application object.
        HfsApp.getInstance().startCareerVip(mActivity);
    }

    @JavascriptInterface
    public void bindStudent(String params) {
        // Moved to the UI thread to start the activity. The params argument is not read.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = AbstractIntentHelp.createBindStudentIntent(mActivity);
                intent.putExtra("is_special", false);
                mActivity.startActivity(intent);

            }
        });
    }

    @JavascriptInterface
    public void bossEvent(String params) {
    }

    @JavascriptInterface
    public String checkAppIsInstall(String _package) {
        // Returned as the string "true" or "false", since the page reads bridge return values as
        // strings.
        return String.valueOf(CommonUtils.isAppInstalled(mActivity, _package));
    }

    @Override
    @JavascriptInterface
    public void classTravel() {
        // The classTravel, questionAnalysis, resultReport, simulationResult and subjectAnalysis
        // calls open the latest exam on different ExamPage sections.
        mLastExamApi.showLastExam(mActivity, ExamPage.CLASS_CROSS);
    }

    /**
     * 学币详情
     */
    @Override
    @JavascriptInterface
    public void coinDetail() {
        // Opens the study-coin detail screen by ARouter path.
        ARouter.getInstance().build("/user/activity/XuebiActivity").navigation();
    }

    /**
     * 学币充值
     */
    @Override
    @JavascriptInterface
    public void coinPay() {
        // Opens the study-coin recharge screen by ARouter path.
        ARouter.getInstance().build("/user/activity/XueBiRechargeActivity").navigation();
    }

    @Override
    @JavascriptInterface
    public void commitPointsTask(String taskId) {
        // The presenter is created once and reused by later calls.
        if (taskPresenter == null) {
            taskPresenter = new TaskPresenter(mActivity);
        }
        try {
            // Expects JSON such as {"taskId":3,"duration":5000}. Without taskId the default -1
            // skips the task, a missing duration becomes 0, and malformed JSON is ignored.
            JSONObject jsonObject = new JSONObject(taskId);
            long duration = jsonObject.optLong("duration");
            int id = jsonObject.optInt("taskId", -1);
            if (id != -1) {
                new TaskPresenter(mActivity).doTasksDelayed(duration, id);
            }
        } catch (Exception ignore) {
        }
    }

    @JavascriptInterface
    public void createExportTask(String task) {
        ExportTaskEntity entity = JsonUtils.fromJson(task, ExportTaskEntity.class);
        // The raw payload is logged and the task queued before permission is asked. Refusing
        // permission therefore leaves the task queued but does not open the recorder screen.
        ExportTaskManager.getInstance().logDebug("createExportTask:" + task);
        if (entity != null) {
            ExportTaskManager.getInstance().addTask(entity);
            // Posted to the main looper, because the permission UI and activity start cannot run
            // on the bridge thread.
            new Handler(Looper.getMainLooper())
                    .post(() -> {
                        PermissionUtil.Companion.create(mActivity)
                                .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                                .checkPermissions(() -> {
                                    ExportRecorderActivity.start(mActivity, true);
                                    return Unit.INSTANCE;
                                });
                    });

        }
    }

    @JavascriptInterface
    public void downloadHomework(String payload) {
        // Returns before parsing when there is no activity. A payload without a url does nothing.
        if (mActivity == null) {
            return;
        }
        HomeworkDownloadUtil.HomeworkDownloadPayload homeworkPayload = HomeworkDownloadUtil.parsePayload(payload);
        String url = homeworkPayload.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The file name is derived from the page's name and the url before switching threads; both
        // lambdas capture it.
        final String fileName = HomeworkDownloadUtil.buildFileName(homeworkPayload.getFileName(), url);
        mActivity.runOnUiThread(() -> {
            // Downloads into the homework cache folder and replaces an existing file of the same
            // name. setOpenOnFailure(true) is passed through to DownloadTask.
            new DownloadTask(mActivity, null)
                    .setDownloadDir(HomeworkDownloadUtil.getHomeworkCacheDir(mActivity))
                    .setFileName(fileName)
                    .setOverwrite(true)
                    .setOpenOnFailure(true)
                    .download(url, mActivity, (dir, f) -> {
                        // An installed callback takes over; otherwise the user chooses between
                        // viewing and forwarding the downloaded file.
                        if (onFileDownloadSuc != null) {
                            onFileDownloadSuc.invoke(dir + "/" + f);
                        } else {
                            AfdDialogsKt.buildDialog2a(mActivity, (view) -> {
                                view.setContent("下载成功，请选择以下操作");
                                view.setOkButtonWithView("查看", true, (dialog2, v) -> {
                                    FileCompat.openFile(mActivity, new File(dir + "/" + f),
                                            "文件打开失败，请下载相关软件~");
                                    return Unit.INSTANCE;
                                });
                                view.setCancelButton("转发", true, (dialog3) -> {
                                    FileCompat.shareFile(mActivity, new File(dir + "/" + f), f);
                                    return Unit.INSTANCE;
                                });
                                return Unit.INSTANCE;
                            }).show();
                        }
                        return Unit.INSTANCE;
                    });
        });
    }

    @JavascriptInterface
    public void downloadImage(String url) {
        mActivity.addDisposable(Flowable.<String>create(e -> {
            // The image is recompressed to JPEG at quality 50 and decoded again before encoding,
            // so the page gets a smaller JPEG Base64 string. Any step that yields null sends "".
            Bitmap bitmap = GlideUtil.loadBitmap(mActivity, url);
            String base64 = null;
            if (bitmap != null) {
                byte[] data = FileUtil.bitmapToJpegBytes(bitmap, 50);
                if (data != null) {
                    base64 = ImageUtils.toJpegBase64(BitmapFactory.decodeByteArray(data, 0, data.length));
                }
            }
            e.onNext(base64 == null ? "" : base64);
        }, BackpressureStrategy.BUFFER).compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<String>() {
                    @Override
                    public void onValue(String base64Image) {
                        // The reply goes to the same page function as loadImage, so the page
                        // cannot tell the two apart.
                        mWebView.evaluateJavascript("javascript:getBase64Image('" + base64Image + "')", null);
                    }
                }));
    }

    @JavascriptInterface
    public void downloadTiKuPaper(String paperId) {
        // Empty ids are ignored. After this check the id is never null, so it is passed both as
        // the paper id and as the display name.
        if (TextUtils.isEmpty(paperId)) {
            return;
        }
        // Runs on the UI thread with no-op callbacks, so the page is not told when the download
        // ends.
        mActivity.runOnUiThread(() -> {
            new PagerDownloadHelper(mActivity, CommonSPCache.getUserId(), ServiceCreator.create(TikuService.class))
                    .setCallback((s) -> Unit.INSTANCE)
                    .downloadExamPaper(paperId, paperId == null ? "学科" : paperId, () -> Unit.INSTANCE);
        });

    }

    @JavascriptInterface
    public void downloadXDBX(String packageName) {
        // Shows an app-store download dialog for the given package name on the UI thread.
        mActivity.runOnUiThread(() -> MarketUtil.INSTANCE.showDownloadDialog(mActivity, packageName));
    }

    @Override
    @JavascriptInterface
    public void errorBook() {
        // Opens the mobile web page in a new WebViewActivity, passing the analytics event name as
        // an extra.
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("umeng_event", "sy_aictb_click");
        intent.putExtra("url", Constants.mobileWebUrl("questionPages/index/index"));
        mActivity.startActivity(intent);

    }

    @JavascriptInterface
    public void export(String data) {

        // A payload that cannot be parsed is reported straight away with the failure toast.
        ExportBase64Entity exportEntity = JsonUtils.fromJson(data, ExportBase64Entity.class);
        if (exportEntity != null) {
            exportBase64Pdf(exportEntity);
        } else {
            mActivity.showToast("导出失败");
        }
    }

    @Override
    @JavascriptInterface
    public void exportErrorBook() {
        Intent intent = new Intent(mActivity, WrongExportActivity.class);
        // CLEAR_TOP returns to an existing export screen instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);

    }

    @Override
    @JavascriptInterface
    public void feedDetailStat(String stat) {

    }

    @Override
    @JavascriptInterface
    public void feedLikeCount(int dataId, int likeCount) {

    }

    @Override
    @JavascriptInterface
    public void feedLikeStat(int dataId, int likeCount) {

    }

    @Override
    @JavascriptInterface
    public void finishPage() {
        // Used directly by the page and internally by followWechat and summerHomeworkPay.
        mActivity.finish();
    }

    @Override
    @JavascriptInterface
    public void followFdWechat() {
        WXUtil.openAttentionPage(mActivity, AttentionAccountFrom.OTHER);
    }

    @Override
    @JavascriptInterface
    public void followWechat(String[] params) {
        // A missing or empty array opens an empty url. Otherwise the first entry is parsed as an
        // int: -1 closes the page, any other number launches WeChat, and non-numeric text throws
        // NumberFormatException.
        if (params == null || params.length <= 0) {
            HfsApp.getInstance().getIntentHelp().openUrl(mActivity, "");
        } else {
            int type = Integer.valueOf(params[0]);
            if (type == -1) {
                finishPage();
            } else {
                WXUtil.openWeChatLauncher(mActivity);
            }

        }
    }

    @JavascriptInterface
    public String getCookie() {
        // Reads the cookies persisted by the HTTP client and joins each Cookie's toString form
        // with ";". An empty store gives "".
        PersistentCookieStore cookieStore = new PersistentCookieStore(mActivity);
        List<Cookie> cookieList = cookieStore.getCookies();
        String content = "";
        if (!ListUtils.isEmpty(cookieList)) {
            for (int i = 0; i < cookieList.size(); i++) {
                Cookie cookie = cookieList.get(i);
                if (content.length() > 0) {
                    content += ";";
                }
                content += cookie;
            }
        }
        return content;
    }

    public PayIml getPayIml() {
        // Success goes to an onPaySuc override when one exists. Otherwise the paid-order event is
        // logged and payCallBack('0','0') is sent. Cancel sends ('-2','-2') and failure sends
        // ('-1', message), so the page tells outcomes apart by the first code.
        return new PayIml().setOnSuccessCallback(() -> {
            if (onPaySuc() != null) {
                onPaySuc().invoke();
            } else {
                onEventParams("已支付订单");
                mWebView.evaluateJavascript("javascript:payCallBack('0','0')", null);
            }
            return Unit.INSTANCE;
        }).setOnCancelCallback(() -> {
            mWebView.evaluateJavascript("javascript:payCallBack('-2','-2')", null);
            return Unit.INSTANCE;
        }).setOnFailureCallback((errorMsg) -> {
            mWebView.evaluateJavascript("javascript:payCallBack('-1','" + errorMsg + "')", null);
            return Unit.INSTANCE;
        });
    }

    @JavascriptInterface
    public void getRemainRight() {
        // All of this runs on the UI thread: the analytics event, the network check and the toast.
        // The request itself runs on io.
        mActivity.runOnUiThread(
                () -> {
                     UmengEvent.onEvent(mActivity, "ctgj_ctyl_Bdcqr");
                    if (!NetWorkStateUtils.isNetworkConnected(mActivity)) {
                        mActivity.showToast("当前网络状态差，请检查网络");
                    } else {
                        mActivity.addDisposable(ServiceCreator.create(WrongQuesToolService.class).getRemainRight().compose(YxSchedulers.ioToMain())
                                .subscribeWith(new YxSubscriber<YxHttpResult<RemainRightResult>>() {
                                    @Override
                                    public void onValue(YxHttpResult<RemainRightResult> value) {
                                        // Only code 0 with data counts as success. Any other reply
                                        // shows the server message, or "" when the reply is null.
                                        if (value != null && value.getCode() == 0 && value.getData() != null) {
                                            onGetRemainRightSuc(value.getData());
                                        } else {
                                            mActivity.showToast(value == null ? "" : value.getMsg());
                                        }
                                    }

                                }));
                    }
                }
        );

    }

    public String getSession() {
        // Strips the cookie-name prefix, so "hfs-session-id=abc" becomes the bare token "abc".
        String session = StudentInfoSPCache.getSessionCookie();
        session = session.replace("hfs-session-id=", "");
        return session;
    }

    @JavascriptInterface
    public String getUserInfo(String apiId) {
        try {
            // The user snapshot JSON gets an hfsToken field added. apiId is not read. An
            // unparsable snapshot returns "{}".
            String userInfoJson = UserInfoSPCache.getUserSnapshotJson();
            JSONObject jsonObject = new JSONObject(userInfoJson);
            String session = getSession();
            jsonObject.put("hfsToken", session == null ? "" : session);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject().toString();
    }

    @Override
    @JavascriptInterface
    @Deprecated
    public void getWebCookie() {
        // Deprecated path: the login flag is pushed into the page by calling HFS.setWebCookie
        // through loadUrl, instead of being returned.
        final JSONObject jsonObject = new JSONObject();
        try {
            boolean isLogin = HfsCommonPref.isAccountLoggedIn();
            jsonObject.put("isUserLogin", isLogin);
        } catch (Exception e) {
        }
        // loadUrl must run on the WebView's UI thread, so the call is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:HFS.setWebCookie(" + jsonObject.toString() + ")");
            }
        });
    }

    @Override
    @JavascriptInterface
    public void goBack(String params) {
        // Guarded so that a page calling goBack twice does not finish an already-finishing
        // activity.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    @Override
    @JavascriptInterface
    public void hideNavigationBar(String title) {
        // Invoked directly on the bridge thread with the page's title string. The callback must
        // handle any thread switching it needs.
        mCallBack.invoke(title);
    }

    @Override
    @JavascriptInterface
    public void improveScore() {
        // improveScore, improveScoreReport, myAssessment and psychoAssessment map to WebJsApi's
        // open, share, refresh and close calls respectively.
        mWebJsApi.openWebPage(mActivity);
    }

    @Override
    @JavascriptInterface
    public void improveScorePlan() {
        // Opens the score-raising plan screen by ARouter path.
        ARouter.getInstance().build("/raise/MentionFenActivity").navigation();
    }

    @Override
    @JavascriptInterface
    public void improveScoreReport() {
        mWebJsApi.shareWebPage(mActivity);
    }

    @JavascriptInterface
    public void launchBrowser(String url) {
        // Opens the url through MarketUtil rather than inside this WebView.
        MarketUtil.INSTANCE.openUrl(mActivity, url);
    }

    @JavascriptInterface
    public void launchMarket(String packageName) {
        // Opens the store page for the package through MarketUtil.
        MarketUtil.INSTANCE.openStoreForBrand(mActivity, packageName);
    }

    @Override
    @JavascriptInterface
    public void loadFinish() {
    }

    @JavascriptInterface
    public void loadImage(String data) {
        try {
            // Expects {"picture": url, "ratio": "0.5"}. A missing picture throws and is swallowed,
            // and ratio defaults to "1". The reply goes to getBase64Image as PNG Base64, or "" on
            // failure.
            final JSONObject object = new JSONObject(data);
            String picture = object.getString("picture");
            if (!TextUtils.isEmpty(picture)) {

                mActivity.addDisposable(Flowable.<String>create(e -> {
                    float ratio = Float.parseFloat(object.optString("ratio", "1"));
                    Bitmap bitmap = GlideUtil.loadBitmapWithRatio(mActivity, picture, ratio);
                    String base64Image = null;
                    if (bitmap != null) {
                        base64Image = ImageUtils.toBase64(bitmap, Bitmap.CompressFormat.PNG);
                    }
                    e.onNext(base64Image == null ? "" : base64Image);
                }, BackpressureStrategy.BUFFER).compose(YxSchedulers.ioToMain())
                        .subscribeWith(new YxSubscriber<String>() {
                            @Override
                            public void onValue(String base64Image) {
                                mWebView.evaluateJavascript("javascript:getBase64Image('" + base64Image + "')", null);
                            }
                        }));
            }
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void loadOriginImage(String data) {
        try {
            // Expects {"url": [..], "ratio": .., other fields}. The urls are copied out and the
            // key removed, so each reply echoes the remaining fields plus base64Image. For
            // example, {"url":[a,b],"id":7} produces two getOriginImage calls, each carrying id 7.
            final JSONObject json = new JSONObject(data);
            final JSONArray jsonArray = json.optJSONArray("url");

            if (jsonArray == null || jsonArray.length() <= 0) {
                return;
            }
            final String ratio = json.optString("ratio");
            final List<String> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
            final Iterator<String> urlIterator = list.iterator();
            json.remove("url");
            if (urlIterator.hasNext()) {
                getBase64Image(urlIterator.next(), ratio, new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String base64Image) {
                        // The next load starts before the current result is posted. Since results
                        // arrive on the main thread one at a time, replies still come in url
                        // order.
                        if (urlIterator.hasNext()) {
                            getBase64Image(urlIterator.next(), ratio, this);
                        }
                        try {
                            // The same JSON object is reused, and putOpt overwrites base64Image
                            // for each image.
                            String error = json.putOpt("base64Image", base64Image).toString();
                            mWebView.evaluateJavascript("javascript:getOriginImage('" + error + "')", null);
                        } catch (Exception e) {
                        }
                        return Unit.INSTANCE;
                    }
                });
            }

        } catch (Exception e) {
        }
    }

    /**
     * 会员详情
     */
    @Override
    @JavascriptInterface
    public void memberDetail() {
        // memberDetail and memberPay open the same recharge screen on tab 0.
        ARouter.getInstance().build("/user/activity/RechargeActivity")
                .withInt("extra_page", 0).navigation();
    }

    @Override
    @JavascriptInterface
    public void memberIntro() {

    }

    /**
     * 会员充值
     */
    @Override
    @JavascriptInterface
    public void memberPay() {
        ARouter.getInstance().build("/user/activity/RechargeActivity")
                .withInt("extra_page", 0).navigation();
    }

    @Override
    @JavascriptInterface
    public void myAssessment() {
        mWebJsApi.refreshWebPage(mActivity);
    }

    /**
     * 我的钱包
     */
    @Override
    @JavascriptInterface
    public void myWallet() {
        // Opens the wallet screen by ARouter path.
        ARouter.getInstance().build("/user/activity/WalletActivity").navigation();
    }

    @Override
    @JavascriptInterface
    public void newMemberDetail(String stat) {
        // The page's stat string becomes the base entry of the purchase path.
        BuyPathHelp.trackAndSetBase(mActivity, stat);
    }

    @Override
    @JavascriptInterface
    public void newMemberPay(String stat) {
        // The page's stat string becomes the current step of the purchase path.
        BuyPathHelp.trackAndSetCurrent(mActivity, stat);
    }

    public Function0<Unit> onPaySuc() {
        // Hook for subclasses. A non-null return replaces the default payCallBack success reply in
        // getPayIml.
        return null;
    }

    @Override
    @JavascriptInterface
    public void onlineCustomer() {
        // Moved to the UI thread because startKF may open a screen.
        mActivity.runOnUiThread(this::startKF);
    }

    /**
     * 在线老师
     */
    @Override
    @JavascriptInterface
    @SuppressLint("WrongConstant")
    public void onlineTutor() {
        // Opens the main screen on tab 1 and clears the screens above it.
        ARouter.getInstance().build("/app/mainActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withInt("launch_tab_key", 1).navigation();
    }

    @Override
    @JavascriptInterface
    public void open(String url) {
        // Each call opens a new WebViewActivity for the given url.
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void openAlbum(String data) {
        try {
            // maxPics defaults to 9. Malformed JSON is printed and nothing opens.
            JSONObject jsonObject = new JSONObject(data);
            final int maxPics = jsonObject.optInt("maxPics", 9);

            mActivity.runOnUiThread(() -> {
                PermissionUtil.Companion.create(mActivity)
                        .setPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .checkPermissions(() -> {
                            // Picker for images only, with no in-picker camera capture, and a
                            // result delivered under REQUEST_CODE_CHOOSE to the activity.
                            Matisse.from(mActivity)
                                    .choose(MimeType.ofImage(), false)
                                    .countable(true)
                                    .capture(false)
                                    .captureStrategy(new CaptureStrategy(true, HfsApp.getInstance().getApplicationId() + ".fileprovider", "hfs"))
                                    .maxSelectable(maxPics)
                                    .restrictOrientation(1)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .showSingleMediaType(true)
                                    .originalEnable(false)
                                    .maxOriginalSize(10)
                                    .theme(R.style.Matisse_Zhihu)
                                    .autoHideToolbarOnSingleTap(true)
                                    .forResult(REQUEST_CODE_CHOOSE);
                            return Unit.INSTANCE;
                        });
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openLargeAnswerSheet(String data) {
        // Same processing as answerSheet, but the pages open in the full-screen pager instead of
        // going back to the page.
        final PaperAnswer answer = JsonUtils.fromJson(data, PaperAnswer.class);
        if (answer == null || ListUtils.isEmpty(answer.getUrl())) {
            return;
        }
        final PaperAnswer finalAnswer = handleAnswer(answer, answer.getExamId());
        final Intent intent = new Intent(mActivity, ImagePagerScannerActivity.class);
        ImageInfo info = new ImageInfo();
        // All page urls go to the pager. The processed answer travels with them, and the starting
        // page comes from the answer's index.
        String[] answers = new String[finalAnswer.getUrl().size()];
        for (int i = 0; i < finalAnswer.getUrl().size(); i++) {
            answers[i] = finalAnswer.getUrl().get(i);
        }
        info.getYueJuanAnswer().setImages(answers);
        info.setIsMore(false);
        info.setFrom(1003);
        info.setPagePosition(finalAnswer.getIndex());
        info.getYueJuanAnswer().setPaperAnswer(finalAnswer);
        intent.putExtra("imageInfo", info);

        // Posted to the main looper before the activity starts. The intent is built fully
        // beforehand so the runnable only launches it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mActivity.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void openLargeImage(final String json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(json);
                    // The choice is made by searching the raw text for "isNeedSplicing", not by
                    // parsing it. Only the first picture group is shown, and an empty group or
                    // list cancels the call.
                    if (json.contains("isNeedSplicing")) {
                        PictureJsInfo pictureJsInfo = JsonUtils.fromJson(json, PictureJsInfo.class);
                        if (pictureJsInfo.getPictures().isEmpty() || pictureJsInfo.getPictures().get(0).isEmpty()) {
                            return;
                        }
                        ImageInfo info = new ImageInfo();
                        Intent intent = new Intent(mActivity, ImagePagerScannerActivity.class);
                        info.getSubjectInfo().setPictures(pictureJsInfo.getPictures().get(0));
                        info.setIsMore(true);
                        info.setType("pictures");
                        info.setPagePosition(pictureJsInfo.getIndex());
                        intent.putExtra("imageInfo", info);
                        mActivity.startActivity(intent);
                    } else {
                        int index = object.optInt("index");
                        // Without "pictures", the base64Images array is used and each entry loses
                        // its data prefix. If neither key exists, getJSONArray throws and the call
                        // is silently dropped.
                        String type = object.has("pictures") ? "pictures" : "base64Images";
                        JSONArray jsonArray = object.getJSONArray(type);
                        String[] images = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (type.equals("base64Images")) {
                                images[i] = Utils.removeBase64Prefix(jsonArray.optString(i));
                            } else {
                                images[i] = jsonArray.optString(i);
                            }

                        }
                        Intent intent = new Intent(mActivity, ImagePagerScannerActivity.class);
                        ImageInfo info = new ImageInfo();
                        info.getYueJuanAnswer().setImages(images);
                        info.setIsMore(false);
                        info.setType(type);
                        info.setPagePosition(index);
                        intent.putExtra("imageInfo", info);
                        mActivity.startActivity(intent);
                    }


                } catch (Exception e) {
                }
            }
        });
    }

    @JavascriptInterface
    public void operateOrder(String operate, String payJson) {
        // Only the exact string "pay" starts a new prepay; any other operate value queries the
        // order's payment status.
        ChargeRecords item = JsonUtils.fromJson(payJson, ChargeRecords.class);
        if (item != null) {
            if (operate.equals("pay")) {
                new PayIml().requestPrepay(item.getId(), item.getPayThrough(), item.getGood(), mActivity);
            } else {
                new PayIml().queryPaymentStatus(item.getId(), mActivity);
            }
        }

    }

    @JavascriptInterface
    public void payTiKuPaper(String params) {
        if (mActivity == null) {
            return;
        }
        // An unbound user is sent to bind a student first, and the purchase is not resumed
        // afterwards.
        if (!HfsApp.isBindStudent()) {
            Intent intent = AbstractIntentHelp.createBindStudentIntent(mActivity);
            intent.putExtra("is_special", false);
            mActivity.startActivity(intent);
        } else {
            try {
                // Requires paper_id, type, no and cost; any missing key throws JSONException,
                // which is printed. Study coins are not used, and payIfAllowed(true) is passed.
                JSONObject jsonObject = new JSONObject(params);
                String paperId = jsonObject.getString("paper_id");
                VoSendPayReq reqData = new VoSendPayReq();
                PaperDownloadNote paperDownloadNote = new PaperDownloadNote();
                paperDownloadNote.setPaper_id(jsonObject.getString("paper_id"));
                reqData.setNote(paperDownloadNote);
                reqData.setGoodType(jsonObject.getInt("type"));
                reqData.setGoodNo(jsonObject.getString("no"));
                reqData.setUseStudyCoin(UseStudyCoin.None.getValue());
                // After payment the page's enableDownloadPaper is called for this paper, and the
                // download starts at once through downloadTiKuPaper.
                PayHelper helper = new PayHelper(mActivity, reqData, (float) jsonObject.getDouble("cost"), () -> {
                    mWebView.evaluateJavascript("javascript:enableDownloadPaper('" + paperId + "')", null);
                    downloadTiKuPaper(paperId);
                    return Unit.INSTANCE;
                });
                helper.payIfAllowed(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void personalInfo() {
        // Opens the personal info screen by ARouter path.
        ARouter.getInstance().build("/app/PersonalInfoActivity").navigation();
    }

    @Override
    @JavascriptInterface
    public void prizeActivity() {
        // Opens the prize screen by ARouter path.
        ARouter.getInstance().build("/user/activity/PrizeActivity").navigation();
    }

    @Override
    @JavascriptInterface
    public void psychoAssessment() {
        mWebJsApi.closeWebPage(mActivity);
    }

    @Override
    @JavascriptInterface
    public void questionAnalysis() {
        mLastExamApi.showLastExam(mActivity, ExamPage.PAPER_ANALYSIS);
    }

    @Override
    @JavascriptInterface
    public void reLogin() {
        // The re-login runs synchronously on the bridge thread. Only the result is posted to the
        // UI thread, where it reloads the page or shows the network error toast.
        final boolean success = ReLoginAction.autoReLogin();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    mWebView.reload();
                } else {
                    Toast.makeText(mActivity, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void redirectLogin() {
    }

    @JavascriptInterface
    public void removeNavigationBarSeparateLine(String data) {
    }

    @Override
    @JavascriptInterface
    public void resultReport() {
        mLastExamApi.showLastExam(mActivity, ExamPage.SCORE_REPORT);
    }

    /**
     * 撤回授权
     */
    @JavascriptInterface
    public void revokeAuthorization() {

        // A non-cancelable dialog. "取消撤回" (cancel the revoke) keeps everything; "确定撤回" (confirm
        // the revoke) opens login and then clears every activity through BaseActivity.clearTask.
        mActivity.runOnUiThread(() -> {
            AfdDialogsKt.buildDialog1a(mActivity, (view) -> {
                view.setContent("撤回同意《隐私政策》，相关服务将无法继续进行，APP将主动退出前台哦！");
                view.setCancelable(false);
                view.setOkButton("取消撤回", true, (o) -> Unit.INSTANCE);
                view.setCancelButton("确定撤回", true, (o) -> {
                            HfsApp.getInstance().getIntentHelp().openLogin(mActivity);
                            BaseActivity.clearTask();
                            return Unit.INSTANCE;
                        }
                );
                return Unit.INSTANCE;
            }).show();
        });
    }

    @Override
    @JavascriptInterface
    public void saveImage(final String data) {
        // A url takes priority: the bitmap is loaded on io, and a null bitmap completes empty
        // without saving. Without a url, base64Image is required; getString throws when it is
        // absent, and the error is swallowed.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    mActivity.addDisposable(Flowable.just(url)
                            .flatMap(url2 -> {
                                Bitmap bitmap = GlideUtil.loadBitmapWithSize(mActivity, url2, Integer.MIN_VALUE);
                                if (bitmap != null) {
                                    return Flowable.just(bitmap);
                                }
                                return Flowable.empty();
                            }).compose(YxSchedulers.ioToMain())
                            .subscribeWith(new YxSubscriber<Bitmap>() {
                                @Override
                                public void onValue(Bitmap value) {
                                    applySaveBitmap(value);
                                }
                            }));

                } else {
                    String base64Image = jsonObject.getString("base64Image");
                    if (!TextUtils.isEmpty(base64Image)) {
                        Bitmap bitmap = ImageUtils.base64ToBitmap(Utils.removeBase64Prefix(base64Image));
                        applySaveBitmap(bitmap);
                    }
                }
            } catch (Exception e) {

            }
        });
    }

    public void setOnFileDownloadSuc(Function1<String, Unit> onFileDownloadSuc) {
        // Lets a native caller take over what happens after downloadHomework succeeds.
        this.onFileDownloadSuc = onFileDownloadSuc;
    }

    public void setProfileSuccess() {
        // Called natively once the profile is set, so the page can refresh.
        mWebView.evaluateJavascript("javascript:setProfileSuccess()", null);
    }

    @Override
    @JavascriptInterface
    public void setShareBadgeUrl(String url) {
    }

    @Override
    @JavascriptInterface
    public void setShareForecastScore(String params) {

    }

    @Override
    @JavascriptInterface
    public void setTitle(String params) {
    }

    @Override
    @JavascriptInterface
    public void setUserProfile(String val) {

        // LogisticsCenter.completion resolves the route to its activity class, so a plain Intent
        // can be started for a result under code 1001. The val argument is not read.
        Postcard postcard = ARouter.getInstance().build("/user/activity/RGVSettingActivity");
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(mActivity, postcard.getDestination());
        mActivity.startActivityForResult(intent, 1001);


    }

    @JavascriptInterface
    public void setUserRegion(String region) {
        // The region argument is not read. The region currently stored in the book profile is
        // preselected instead.
        BaseBookProfileReq profileReq = StudentInfoSPCache.getBookProfileReq();
        ARouter.getInstance().build("/user/activity/RegionsSettingActivity")
                .withSerializable("key_region", profileReq.getRegion())
                .navigation();
    }

    @JavascriptInterface
    public void setVipCenterPageName(String page) {
        // Unparsable data is ignored; otherwise the page name is recorded for page-stay tracking.
        VipCenterPageData data = JsonUtils.fromJson(page, VipCenterPageData.class);
        if (data == null) {
            return;
        }
        String currentPage = data.getPage();
        PageStayActionHelper.INSTANCE.setCurrentPage(currentPage);
    }

    @Override
    @JavascriptInterface
    public void setting() {
        // Opens the settings screen by ARouter path.
        ARouter.getInstance().build("/user/activity/SettingActivity").navigation();
    }

    @Override
    @JavascriptInterface
    public void sharePage(String[] args) {

    }

    @Override
    @JavascriptInterface
    public void shareRedPacket(String[] args) {

    }

    @Override
    @JavascriptInterface
    public void showShare(boolean flag) {

    }

    @Override
    @JavascriptInterface
    public void simulationResult() {
        mLastExamApi.showLastExam(mActivity, ExamPage.SIMULATION_SCORE);
    }

    @Override
    @JavascriptInterface
    public void subjectAnalysis() {
        mLastExamApi.showLastExam(mActivity, ExamPage.RANK_ANALYSIS);
    }

    @JavascriptInterface
    public void summerHomeworkPay(String param) {
        if (mActivity == null) {
            // Same binding check as payTiKuPaper. The generic request is parsed first to read
            // payType, price, goodNo and the coin flag.
            return;
        }
        if (!HfsApp.isBindStudent()) {
            Intent intent = AbstractIntentHelp.createBindStudentIntent(mActivity);
            intent.putExtra("is_special", false);
            mActivity.startActivity(intent);
        } else {
            BasePayReq payReq = JsonUtils.fromJson(param, BasePayReq.class);
            if (payReq == null) {
                return;
            }
            final VoSendPayReq reqData = new VoSendPayReq();
            // payType 1 sends the full payload as a CtbPayReq note. On success this page is closed
            // and the purchased-list page opens.
            if (payReq.getPayType() == 1) {
                CtbPayReq ctbPayReq = JsonUtils.fromJson(param, CtbPayReq.class);
                if (ctbPayReq == null) {
                    return;
                }
                reqData.setNote(ctbPayReq);
                reqData.setGoodType(Good.LIAN_KAO_CTB.getValue());
                reqData.setGoodNo(payReq.getGoodNo());
                reqData.setUseStudyCoin(UseStudyCoin.None.getValue());
                PayHelper helper = new PayHelper(mActivity, reqData, payReq.getPrice(), () -> {
                    finishPage();
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("url", Constants.webUrl("#/liankao/ctb/boughted"));
                    mActivity.startActivity(intent);
                    return Unit.INSTANCE;
                });
                helper.payIfAllowed(payReq.isCanUseCoin());
            } else {
                BaseHomeworksPayReq remarkReq = JsonUtils.fromJson(param, BaseHomeworksPayReq.class);
                if (remarkReq == null) {
                    return;
                }
                reqData.setNote(remarkReq);
                reqData.setGoodType(Good.HOMEWORKS_GOOD.getValue());
                reqData.setGoodNo(payReq.getGoodNo());
                reqData.setUseStudyCoin(UseStudyCoin.None.getValue());
                PayHelper helper = new PayHelper(mActivity, reqData, payReq.getPrice(), () -> {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("url", Constants.webUrl("#/summer/homework/download"));
                    mActivity.startActivity(intent);
                    finishPage();
                    return Unit.INSTANCE;
                });
                helper.payIfAllowed(payReq.isCanUseCoin());
            }
        }
    }

    @Override
    @JavascriptInterface
    public void targetChange(boolean complete) {
    }

    @JavascriptInterface
    public String taskStatus(String json) {
        // Reads or writes the app-wide status map. Without "show", the stored status is returned,
        // or "1" when none is stored. With "show", that value is stored and then returned as JSON.
        // Bad input returns "".
        try {
            JSONObject jsonObject = new JSONObject(json);
            int taskId = jsonObject.getInt("taskId");
            Integer status = HfsApp.getInstance().taskStatusMap.get(taskId);
            if (!jsonObject.has("show")) {
                return status == null ? "1" : "" + status;
            }
            HfsApp.getInstance().taskStatusMap.put(taskId, jsonObject.getInt("show"));
            return JsonUtils.toJson3(HfsApp.getInstance().taskStatusMap.get(taskId));
        } catch (Exception ex) {
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public void toService() {
        // toService and toServiceWithId do the same as startKF; args is not read.
        if (ShieldUtil.checkH5Shield(mActivity)) {
            return;
        }
        HfsApp.getInstance().getIntentHelp().openHome(mActivity);
    }

    @Override
    @JavascriptInterface
    public void toServiceWithId(String args) {
        if (ShieldUtil.checkH5Shield(mActivity)) {
            return;
        }
        HfsApp.getInstance().getIntentHelp().openHome(mActivity);
    }

    @Override
    public void toShare(String params) {

    }

    //埋点使用
    @JavascriptInterface
    public void trackEvent(String params) {
        // Empty input is ignored. The parsed fields are passed through as-is, and the last
        // argument is true only when u equals "1".
        try {
            if (TextUtils.isEmpty(params)) {
                return;
            }
            Type type = new TypeToken<UserBehavior>() {
            }.getType();
            UserBehavior behavior = JsonUtils.fromJson(params, type);
            if (behavior != null) {
                UserBehaviorManager.INSTANCE.record(behavior.getB(),
                        behavior.getP(), behavior.getE(),
                        Objects.equals(behavior.getU(), "1"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    @JavascriptInterface
    public void turnFeedColumn(String params) {
    }

    @Override
    @JavascriptInterface
    public void turnLiveCourse(String params) {
    }

    @Override
    @JavascriptInterface
    public void turnMiniProgram(String[] args) {
        // Needs at least two entries, a user name and a path, and is skipped when the shield check
        // blocks H5 features.
        if (ShieldUtil.checkH5Shield(mActivity) || args.length <= 1) {
            return;
        }
        String userName = args[0];
        String path = args[1];
        WXUtil.shareToWeChat(mActivity, userName, path, null, WXUtil.pendingScene);
    }

    @Override
    @JavascriptInterface
    public void turnPeriod() {
    }

    public void updateKnowledge(String id, String name) {
        // Pushes a chosen id and name into the page's updateCuotiKnowledges function. Values
        // containing quotes would break the script string.
        mWebView.evaluateJavascript("javascript:updateCuotiKnowledges('" + id + "','" + name + "')", null);
    }

    @Override
    @JavascriptInterface
    public void updateUserInfo(String webUserInfo) {
        // The page's data is not read. A fixed vip/h5 ReChargeEvent tells the app's subscribers to
        // refresh.
        EventBus.getDefault().post(new ReChargeEvent("vip", "h5"));
    }

    @Override
    @JavascriptInterface
    public void upgradeFirst() {
    }

    @Override
    @JavascriptInterface
    public void upgradeFourth() {
    }

    @Override
    @JavascriptInterface
    public void upgradeSecond() {
    }

    @Override
    @JavascriptInterface
    public void upgradeThird() {
    }

    @Override
    @JavascriptInterface
    public void wakeQQ(String qqGroup) {
        // Skipped when the shield check blocks H5 features; otherwise the page's group key is
        // passed to QQUtil together with a fixed first argument.
        if (ShieldUtil.checkH5Shield(mActivity)) {
            return;
        }
        QQUtil.joinQqGroup("100000001", qqGroup, mActivity);
    }

    @JavascriptInterface
    public void wechatPay(String payJsonObj) {
        // 111 is not 14, so toPay sends it down the WeChat path.
        onEventParams("待支付订单");
        toPay(payJsonObj, 111);
    }
}
