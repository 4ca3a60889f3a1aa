/*
 * Loads an export page in a WebView and writes the PDF the page sends back in base64 chunks to a
 * file under the exam's folder. newInstance stores the page URL and exam folder as arguments;
 * loadExportPage reads them, installs ExportWebJsInterface and loads the page, or reports the end
 * at once when the URL is empty or there is no network. The ExportTaskListener gets onExportEnd on
 * the last chunk or an error, on a page load error, or when loading is skipped. onDestroy closes
 * any half-written stream and clears the WebView's cache, history and form data.
 */
package com.allalix.hfs.h5.export;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.h5.WebFragment;
import com.allalix.hfs.h5.export.entity.PDFChunk;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.ui.AdvancedWebView;
import com.allalix.utils.NetWorkStateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class ExportWebFragment extends WebFragment {

    /**
     * Every call site also requires a parent fragment, so an instance not nested in another
     * fragment never reports onExportEnd.
     */
    public ExportTaskListener listener;
    public static String examPathKey = "key_exam_path";
    public String examPath;

    public void setListener(ExportTaskListener listener) {
        this.listener = listener;
    }

    public ExportWebFragment() {
    }

    public static ExportWebFragment newInstance(String url, String examPath) {

        Bundle args = new Bundle();
        ExportWebFragment fragment = new ExportWebFragment();

        // The url key and examPathKey set here are read back in loadExportPage.
        args.putString("url", url);
        args.putString(examPathKey, examPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean shouldInitWebView() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ExportTaskManager.getInstance().logDebug("onCreateView:paper导出控件创建 ");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView.setListener(getActivity(), new AdvancedWebView.Listener() {

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                ExportTaskManager.getInstance().logDebug("onPageStarted: " + url);
            }

            @Override
            public void onPageFinished(String url) {
                ExportTaskManager.getInstance().logDebug("onPageFinished: " + url);
            }


            @Override
            public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            }

            @Override
            public void onExternalPageRequest(String url) {

            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                ExportTaskManager.getInstance().logDebug("onPageError: " + failingUrl);
                // A failed load ends this export through the listener, as a finished or failed
                // chunk does.
                if (listener != null && getParentFragment() != null) {
                    listener.onExportEnd(ExportWebFragment.this);
                }
            }
        });
        loadExportPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        ExportTaskManager.getInstance().logDebug("webview:onPause: ");

    }

    @Override
    public void onResume() {
        super.onResume();
        ExportTaskManager.getInstance().logDebug("webview:onResume: ");
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Receives the PDF from the page chunk by chunk; one instance handles one file, and the stream
     * opened on the first good chunk stays open across calls until the final chunk or an error.
     */
    public static class ExportWebJsInterface extends CommonJsInterface {

        private Function0<Unit> onPdfChunkFinish;

        public ExportWebJsInterface(BaseActivity mActivity, WebView mWebView, String outPutPath, Function0<Unit> onPdfChunkFinish) {
            super(mActivity, mWebView, null);
            this.examPath = outPutPath;
            this.onPdfChunkFinish = onPdfChunkFinish;
        }

        /**
         * Exam folder id passed to getExamDir and getExamPdfFile when resolving the output file.
         */
        private String examPath;

        /**
         * Count of chunks written; an existing file is deleted only while it is 0, so a leftover
         * file is replaced rather than appended to.
         */
        private int index = 0;

        /**
         * 写入的本地文件流
         */
        FileOutputStream fileOutputStream = null;

        private long time = 0;

        /**
         * Reset on each call, so it reflects only the current chunk.
         */
        private boolean hasError = false;

        /**
         * 分段写入文件
         */
        @JavascriptInterface
        public String getPDFChunk(String json) {
            ExportTaskManager.getInstance().logDebug("getPDFChunk: ");
            PDFChunk pdfChunk = JsonUtils.fromJson(json, PDFChunk.class);

            try {
                // A null parse result or code 500 marks the chunk as an error, and nothing is
                // written.
                hasError = (pdfChunk == null || pdfChunk.getCode() == 500);
                if (!hasError) {
                    // The first good chunk opens the file in append mode once the path passes
                    // resolvePdfFile; later chunks reuse the stream.
                    if (fileOutputStream == null) {
                        time = System.currentTimeMillis();
                        File pdfFile = resolvePdfFile(pdfChunk.getPaperPdfPath());
                        if (index == 0 && pdfFile.exists()) {
                            FileUtils.delete(pdfFile);
                        }
                        fileOutputStream = FileUtils.openOutputStream(pdfFile, true);
                    }
                    index++;
                    // Chunk data is base64 in the DEFAULT flavour and is appended after decoding.
                    IOUtils.write(Base64.decode(pdfChunk.getData(), Base64.DEFAULT), fileOutputStream);
                }
            } catch (Exception e) {
                // Any failure, including a rejected path or a bad base64 payload, becomes an error
                // so the finally block cleans up.
                hasError = true;
                e.printStackTrace();
            } finally {
                // Cleanup runs on an error or on the chunk whose index equals total: with total 3,
                // the chunk with index 3 closes the file. The error check comes first, so a null
                // chunk never reaches getIndex. On error the partial file is deleted; in both
                // cases onPdfChunkFinish reports the end.
                if (hasError || pdfChunk.getIndex() == pdfChunk.getTotal()) {
                    if (fileOutputStream != null) {
                        IOUtils.closeQuietly(fileOutputStream);
                        if (hasError) { //删除带问题的pdf文件
                            try {
                                File pdfFile = resolvePdfFile(pdfChunk.getPaperPdfPath());
                                FileUtils.delete(pdfFile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (onPdfChunkFinish != null) {
                        onPdfChunkFinish.invoke();
                    }
                }
            }
            // Non-final chunks also get finish back.
            return hasError ? "error" : "finish";
        }

        private File resolvePdfFile(String pdfName) throws IOException {
            // The canonical output path must start with the canonical folder path plus a
            // separator, so a name such as ../x, which resolves beside the exam folder, throws
            // IOException and getPDFChunk reports an error.
            File examDir = ExportTaskManager.getExamDir(mActivity, examPath).getCanonicalFile();
            File pdfFile = ExportTaskManager.getExamPdfFile(mActivity, examPath, pdfName);
            if (!pdfFile.getCanonicalPath().startsWith(examDir.getPath() + File.separator)) {
                throw new IOException("Invalid pdf path: " + pdfName);
            }
            return pdfFile;
        }

    }

    private void loadExportPage() {
        if (getArguments() != null) {
            url = getArguments().getString("url");
            examPath = getArguments().getString(examPathKey);
        }
        // A new bridge is built with the current webView and examPath; its finish callback reports
        // onExportEnd only when a listener and a parent fragment exist.
        jsInterface = new ExportWebJsInterface((BaseActivity) getActivity(), webView, examPath, () -> {
            if (listener != null && getParentFragment() != null) {
                listener.onExportEnd(ExportWebFragment.this);
                return Unit.INSTANCE;
            }
            return Unit.INSTANCE;
        });
        // An empty URL or no network ends the export without loading, so the parent does not wait
        // for chunks.
        if (TextUtils.isEmpty(url) || !NetWorkStateUtils.isNetworkConnected(HfsApp.getInstance())) {
            if (listener != null && getParentFragment() != null) {
                ExportTaskManager.getInstance().logDebug("没有网络或者url导出出错" + url);
                listener.onExportEnd(ExportWebFragment.this);
            }
        } else {
            loadPage();
        }
    }

    @Override
    public void onDestroy() {
        // An open chunk stream is closed and dropped before the base teardown, so a page destroyed
        // mid-export leaves no open handle; the partial file stays on disk.
        if (jsInterface instanceof ExportWebJsInterface) {
            ExportWebJsInterface exportJsInterface = (ExportWebJsInterface) jsInterface;
            IOUtils.closeQuietly(exportJsInterface.fileOutputStream);
            exportJsInterface.fileOutputStream = null;
        }
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.removeAllViews();
        }
        super.onDestroy();
        ExportTaskManager.getInstance().logDebug("onDestroy:paper导出控件销毁");
    }
}
