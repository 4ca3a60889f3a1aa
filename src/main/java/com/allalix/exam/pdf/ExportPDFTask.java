/*
 * Runs on an AsyncTask worker to build one PDF from exam data. doInBackground reads its string
 * arguments and, chosen by source type, fetches a list of WrongExportModel with a blocking
 * Retrofit call. It then picks the output path, makes sure the bundled font is in the cache dir,
 * renders each item's page images into a tmp folder and hands the list to ErrorPdfCreater or
 * RaisePdfCreater. The items are changed in place with image paths before a creator reads them,
 * and outputPath is kept on the task so a failed build can delete its file. Cancellation is
 * checked before the fetch and between rendered items.
 */
package com.allalix.exam.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.BaseFont;
import com.allalix.exam.ExamPref;
import com.allalix.hfs.utils.MarkPaperUtils;
import com.allalix.networkmodule.request.DownloadUtils;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.okhttp.listener.OnProgressListener;
import com.allalix.utils.FileUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.tikuApi.TikuService;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookExamPaperQuestionList;
import com.allalix.yxrequest.wrongItems.WrongItemsService;
import com.allalix.yxrequest.wrongItems.entity.AddNoteRep;
import com.allalix.yxrequest.wrongItems.entity.WrongExportModel;
import com.allalix.yxrequest.wrongItems.request.NoteReq;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ExportPDFTask extends AsyncTask<String, Integer, String> {
    public static final String TAG = "ExportPDFTask";
    public Context context;
    public WrongItemsService wrongItemsService;
    public TikuService tikuService;
    /**
     * Path of the PDF chosen by doInBackground. It is set before the creator runs so the cleanup
     * step can delete the file when the creator returns an empty result, and it stays null until a
     * path is chosen.
     */
    public String outputPath;

    /**
     * Both services are built once here and reused by the fetch methods on the worker thread.
     */
    public ExportPDFTask(Context context) {
        this.context = context;
        this.wrongItemsService = ServiceCreator.create(WrongItemsService.class);
        this.tikuService = ServiceCreator.create(TikuService.class);
    }

    /**
     * Returns the Flowable from the wrong-items service's deleteNote for the given id; nothing in
     * this class subscribes to it.
     */
    public Flowable<YxHttpResult> fetchWrongItems(String id) {
        return wrongItemsService.deleteNote(id);
    }

    /**
     * Wraps the question id and content in a NoteReq and returns the service's addNote stream for
     * the target id.
     */
    public Flowable<YxHttpResult<AddNoteRep>> addNote(String id, String content, String qid) {
        return wrongItemsService.addNote(id, new NoteReq(qid, content));
    }

    /**
     * Loads the font with Identity-H encoding and embedding on, so its glyphs are written into the
     * PDF. It returns null when iText throws, which doInBackground treats as a failed export.
     */
    public final BaseFont loadFont(String path) {
        try {
            return BaseFont.createFont(path, BaseFont.IDENTITY_H, true);
        } catch (DocumentException | IOException ignored) {
        }
        return null;
    }

    /**
     * Arguments: [0] numeric source type, [1] exam type or paper id, [2] a source-dependent value,
     * [3] base folder, [4] "true" for the review variant; [5] and [6] depend on the source.
     * Returns the creator's result; null on cancel, on a missing font or on an empty paper list;
     * or the fixed string "yxhfs" when a non-paper source, including an unknown type, yields no
     * items.
     */
    @Override
    public String doInBackground(String... strings) {
        if (isCancelled()) return null;
        // Integer.parseInt throws NumberFormatException for a non-numeric first argument, and it
        // is not caught here.
        int sourceType = Integer.parseInt(strings[0]);
        String type = strings[1];
        String path = strings[3];
        // Boolean.valueOf gives true only for "true" in any case; anything else, null included,
        // selects the practice variant.
        boolean isAnswer = Boolean.valueOf(strings[4]);
        String fileName = "";
        String answerPic = "";
        List<WrongExportModel> wrongItems = null;
        boolean isMultiple = false;
        String postfix = "";
        switch (sourceType) {
            // Source 10002 uses [2] both as the second lookup argument and as the file name, with
            // [5] as the folder suffix.
            case 10002:
                answerPic = strings[2];
                postfix = strings[5];
                showStatus("正在下载错题数据");
                wrongItems = fetchWrongExportListByKey(type, answerPic);
                fileName = answerPic;
                isMultiple = false;
                break;
            // Source 10001 takes the name from [5] and the suffix from [6], and passes [2] with
            // the exam type to the per-exam lookup.
            case 10001:
                showStatus("正在下载错题数据");
                fileName = strings[5];
                postfix = strings[6];
                wrongItems = fetchWrongExportList(type, strings[2]);
                isMultiple = false;
                break;

            // Sources 10003 and 10004 treat [1] as a paper id; 10003 keeps only questions of type
            // "aplus", while 10004 passes true so every question is kept.
            case 10003:
                fileName = strings[2];
                showStatus("正在下载数据");
                wrongItems = fetchRaiseBookQuestions(type, false);
                isMultiple = true;
                break;

            case 10004:
                fileName = strings[2];
                showStatus("正在下载数据");
                wrongItems = fetchRaiseBookQuestions(type, true);
                isMultiple = true;
                break;
            default:
                break;
        }
        // An empty list counts as no data, the same as null.
        if (wrongItems != null && wrongItems.size() > 0) {
            String imagePath;
            // 创建文件
            if (sourceType == 10001) {
                // The suffix is appended straight after "/pdf", so path "/x" with suffix "math"
                // gives the folder "/x/pdfmath/"; mkdir creates only that last level.
                String folder = "";
                if (!TextUtils.isEmpty(postfix)) {
                    folder = postfix + "/";
                }
                File folderFile = new File(path + "/pdf" + folder);
                if (!folderFile.exists()) {
                    folderFile.mkdir();
                }
                // For example, type "A", fileName "B" and postfix "C" in practice mode give
                // "A_B_C_练习"; FileUtil.createUniqueFile then makes the actual file in that folder.
                String name = type + "_" + fileName + "_" + postfix + (isAnswer ? "_复习" : "_练习");
                File newFile = FileUtil.createUniqueFile(name, "pdf", 0, folderFile);
                imagePath = newFile.getAbsolutePath();
                outputPath = imagePath;
                // Here answerPic is still empty, so fileName becomes the type followed by "考试错题";
                // the error creator is given answerPic, not fileName.
                fileName = answerPic + type + "考试错题";
            } else if (isMultiple) {
                // Paper sources write into the base folder itself, with "_复习" or "_练习" after the
                // name.
                if (isAnswer) {
                    imagePath = FileUtil.createUniqueFile(fileName + "_复习", "pdf", 0, new File(path)).getAbsolutePath();
                } else {
                    imagePath = FileUtil.createUniqueFile(fileName + "_练习", "pdf", 0, new File(path)).getAbsolutePath();
                }
                outputPath = imagePath;
            } else {
                String folder = "";
                if (TextUtils.isEmpty(postfix)) {
                    folder = "";
                } else {
                    folder = postfix + "/";
                }
                File folderFile = new File(path + "/pdf" + folder);
                if (!folderFile.exists()) {
                    folderFile.mkdir();
                }
                // This branch builds the name directly instead of through createUniqueFile:
                // fileName "s", type "t", practice mode and no suffix give path +
                // "/pdfs_t_练习.pdf".
                imagePath = path + "/pdf" + folder + fileName + "_" + type +
                        (isAnswer ? "_复习" : "_练习") + ".pdf";
                outputPath = imagePath;
                fileName = answerPic + type + "考试错题";
            }
            //加载字体
            File destFile = new File(context.getCacheDir(), "NotoSerifCJK-Regular.ttc");
            // The font is copied from assets only when the cached copy is missing or empty. A
            // failed copy is deleted so the next run retries instead of loading a truncated file.
            if (!destFile.exists() || destFile.length() <= 0) {
                showStatus("正在加载字体");
                if (!copyAssetToFile("fonts/NotoSerifCJK-Regular.ttc", destFile)) {
                    destFile.delete();
                }
            }
            // The ",2" suffix follows iText's syntax for picking a font by index inside a .ttc
            // collection.
            BaseFont baseFont = loadFont(destFile.getAbsolutePath() + ",2");
            if (baseFont == null) {
                return null;
            }
            // Rendered images go here, and the folder is emptied once a creator has run.
            File dir = new File(path + "/tmp");
            showStatus("正在下载图片");
            // A true result means cancellation, so the task ends with null without calling a
            // creator or emptying the tmp folder.
            if (renderPictures(wrongItems, dir, isAnswer)) return null;// 取消
            String result = "";
            try {
                // Sources 10001 and 10002 go to ErrorPdfCreater with the answer key, type and
                // suffix; the paper sources go to RaisePdfCreater with the file name.
                if (sourceType == 10002 || sourceType == 10001) {
                    result = new ErrorPdfCreater(baseFont, this, context)
                            .createPdf(imagePath, wrongItems, answerPic, type, postfix, isAnswer);
                } else {
                    result = new RaisePdfCreater(baseFont, this, context)
                            .exportPdf(imagePath, wrongItems, fileName, isAnswer);
                }
            } catch (Exception e) {
            }
            // Runs whether or not the creator succeeded, since any exception it threw was caught
            // above and left result empty.
            FileUtil.deleteDirectoryContents(dir);
            // An empty result means the creator failed, so the file at outputPath is removed
            // instead of being left half-written.
            if (TextUtils.isEmpty(result) && !TextUtils.isEmpty(outputPath)) {
                File file = new File(outputPath );
                file.delete();

            }
            return result;
        } else if (!isMultiple) {
            // Reached when a non-paper source returns null or no items.
            return "yxhfs";
        }
        return null;
    }

    /**
     * Returns true at once when a non-empty file exists. Otherwise it downloads the font, reports
     * percentage progress and returns the download helper's result.
     */
    public final boolean ensureFontFile(File destFile) {
        boolean isFileExists = destFile.exists() && destFile.length() > 0;
        if (isFileExists) {
            return true;
        }
        String fontUrl = "https://cdn.example/packages/NotoSerifCJK-Regular.ttc";
        if (!TextUtils.isEmpty(fontUrl)) {
            showStatus("正在加载字体");
            return DownloadUtils.downloadToFileWithProgress(fontUrl, destFile, new OnProgressListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength) {
                    // Percentage of bytes read: 512 of 2048 gives 51200 / 2048 = 25. Multiplying
                    // first keeps the long division from truncating to zero.
                    int progress = (int) (bytesRead * 100 / contentLength);
                    reportProgress(progress);
                }
            });
        }
        return false;
    }

    public void showStatus(String msg) {

    }


    @Override
    public void onCancelled() {
    }

    /**
     * Renders images for every item into dir and stores the paths on the items for the creator. It
     * returns true as soon as cancellation is seen and false after the last item, and clears dir
     * first so files from an earlier run are not mixed in.
     */
    public boolean renderPictures(List<WrongExportModel> wrongItems, File dir, boolean isAnswer) {
        if (!dir.exists()) {
            dir.mkdir();
        }
        FileUtil.deleteDirectoryContents(dir);
        int total = wrongItems.size();
        for (int i = 0; i < total; i++) {
            if (isCancelled()) {
                return true;
            }
            WrongExportModel item = wrongItems.get(i);
            item.setFilePath(renderToImage(item.getPictures(), dir));
            // Progress counts items, not images: item 3 of 4 publishes 75. It is published before
            // any answer images of that item are rendered.
            publishProgress((int) (((float) (i + 1) / total) * 100));
            // Only type 1 items in review mode get the extra answer images, and only the first
            // entry of xbAnswers is rendered.
            if (item.getType() == 1) {
                if (isAnswer) {
                    item.setMyAnswerPath(renderToImage(item.getMyAnswers(), dir));
                    List<List<String>> xbAnswers = item.getXbAnswers();
                    if (!ListUtils.isEmpty(xbAnswers)) {
                        item.setXbAnswerPath(renderToImage(xbAnswers.get(0), dir));
                    }
                }
            }
        }
        return false;
    }

    /**
     * Merges the page URLs into one bitmap and saves it as a PNG named by the current time in
     * milliseconds. It returns the path, or null for an empty list, a null bitmap, a failed save
     * or any exception.
     */
    public final String renderToImage(List<String> imgUrls, File dir) {
        if (ListUtils.isEmpty(imgUrls)) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try {
            Bitmap bitmap = MarkPaperUtils.mergeMarkedPages(context, imgUrls, null);
            if (bitmap != null && FileUtil.saveBitmapToFile(bitmap, file)) {
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Blocking call on the current thread. An IOException, an empty body or a paper with no
     * question list yields null, while an empty question list yields an empty list.
     */
    public final List<WrongExportModel> fetchRaiseBookQuestions(String paperId, boolean isAnswer) {
        Call<YxHttpResult<RaiseBookExamPaperQuestionList>> call = tikuService.getExamPaper(paperId, "all");
        YxHttpResult<RaiseBookExamPaperQuestionList> body = null;
        try {
            body = call.execute().body();
        } catch (IOException e) {
        }
        if (body == null) {
            return null;
        }
        RaiseBookExamPaperQuestionList data = body.getData();
        List<WrongExportModel> list = null;
        if (data != null && data.getQuestions() != null) {
            list = new ArrayList<>();
            for (RaiseBookExamPaperQuestionList.ExamPaperQuestion question : data.getQuestions()) {
                // With the flag set, every question becomes a model; without it, only questions
                // whose type is "aplus" do. The answer mapping is the same in both branches.
                if (isAnswer) {
                    WrongExportModel model = new WrongExportModel();
                    model.setShortName(question.getName());
                    model.setPictures(question.getDataUrl());
                    if (question.getAnswer() != null) {
                        RaiseBookExamPaperQuestionList.Answer answer = question.getAnswer();
                        // "excellent" answers become type 1 and keep all content lists as
                        // xbAnswers. Any other answer becomes type 2 with only the first string of
                        // the first content list as its text, so [["B","C"]] gives "B".
                        if (TextUtils.equals(answer.getType(), "excellent")) {
                            model.setType(1);
                            if (question.getAnswer().getContents() != null) {
                                model.setXbAnswers(question.getAnswer().getContents());
                            }
                        } else {
                            model.setType(2);
                            List<List<String>> contents = answer.getContents();
                            if (contents != null && contents.size() > 0) {
                                List<String> value = contents.get(0);
                                if (value != null && value.size() > 0) {
                                    model.setAnswer(value.get(0));
                                }
                            }
                        }
                    }
                    list.add(model);
                } else if (TextUtils.equals(question.getType(), "aplus")){
                    WrongExportModel model = new WrongExportModel();
                    model.setShortName(question.getName());
                    model.setPictures(question.getDataUrl());
                    if (question.getAnswer() != null) {
                        RaiseBookExamPaperQuestionList.Answer answer = question.getAnswer();
                        if (TextUtils.equals(answer.getType(), "excellent")) {
                            model.setType(1);
                            if (question.getAnswer().getContents() != null) {
                                model.setXbAnswers(question.getAnswer().getContents());
                            }
                        } else {
                            model.setType(2);
                            List<List<String>> contents = answer.getContents();
                            if (contents != null && contents.size() > 0) {
                                List<String> value = contents.get(0);
                                if (value != null && value.size() > 0) {
                                    model.setAnswer(value.get(0));
                                }
                            }
                        }
                    }
                    list.add(model);

                }
            }
        }
        return list;
    }


    /**
     * 一份错题
     */
    public List<WrongExportModel> fetchWrongExportList(String examId, String studentId) {
        // Executes synchronously; a null call, an I/O or runtime failure, or a null body all
        // return null.
        Call<YxHttpResult<List<WrongExportModel>>> call = wrongItemsService.getExamItemsCall(examId, studentId);
        if (call == null) {
            return null;
        }
        Response<YxHttpResult<List<WrongExportModel>>> response = null;
        try {
            response = call.execute();
        } catch (IOException e) {
        } catch (RuntimeException e) {
        }
        YxHttpResult<List<WrongExportModel>> httpResult = null;
        if (response != null) {
            httpResult = response.body();
        }
        if (httpResult == null) {
            return null;
        }
        List<WrongExportModel> wrongExportModels = httpResult.getData();
        List<WrongExportModel> result = new ArrayList<>();
        if (wrongExportModels != null && wrongExportModels.size() > 0) {
            for (WrongExportModel wrongExportModel : wrongExportModels) {
                // Each item gets its scoring flag from the school config by its own exam id before
                // filtering. Items with no pictures are then dropped, so 3 items where one has an
                // empty picture list return 2, and a null or empty data list is returned
                // unchanged.
                wrongExportModel.setIsScore(ExamPref.getSchoolConfig().isScore(wrongExportModel.getExamId()));
                // 空数据
                if (wrongExportModel.getPictures() == null || wrongExportModel.getPictures().size() <= 0) {
                    continue;
                }
                result.add(wrongExportModel);
            }
            wrongExportModels = result;
        }
        return wrongExportModels;
    }


    /**
     * 一份错题
     */
    public List<WrongExportModel> fetchWrongExportListByKey(String examKey, String studentId) {
        // Same flow and filtering as fetchWrongExportList, but the list comes from the semester
        // lookup keyed by examKey.
        Call<YxHttpResult<List<WrongExportModel>>> call = wrongItemsService.getSemesterItemsCall(examKey, studentId);
        if (call == null) {
            return null;
        }
        Response<YxHttpResult<List<WrongExportModel>>> response = null;
        try {
            response = call.execute();
        } catch (IOException e) {
        } catch (RuntimeException e) {
        }
        YxHttpResult<List<WrongExportModel>> httpResult = null;
        if (response != null) {
            httpResult = response.body();
        }
        if (httpResult == null) {
            return null;
        }
        List<WrongExportModel> wrongExportModels = httpResult.getData();
        List<WrongExportModel> result = new ArrayList<>();
        if (wrongExportModels != null && wrongExportModels.size() > 0) {
            for (WrongExportModel wrongExportModel : wrongExportModels) {
                wrongExportModel.setIsScore(ExamPref.getSchoolConfig().isScore(wrongExportModel.getExamId()));
                // 空数据
                if (wrongExportModel.getPictures() == null || wrongExportModel.getPictures().size() <= 0) {
                    continue;
                }
                result.add(wrongExportModel);
            }
            wrongExportModels = result;
        }
        return wrongExportModels;
    }

    /**
     * Exposes AsyncTask's protected publishProgress to code that holds a reference to the task.
     */
    public void reportProgress(int progress) {
        publishProgress(progress);
    }

    /**
     * Sends the updateDownloadTimes request on the io scheduler and ignores both its result and
     * any error; the method returns before the request finishes.
     */
    public void requestTiku(String path) {
        TikuService tikuService = ServiceCreator.create(TikuService.class);
        tikuService.updateDownloadTimes(path).subscribeOn(Schedulers.io()).subscribe(result -> {
        }, error -> {
        });
    }

    /**
     * Copies the asset in 4 KB chunks and returns true only after a full copy and flush. On
     * IOException it returns false and may leave a partial file, which the caller deletes; both
     * streams are closed in finally, with close errors ignored.
     */
    public final boolean copyAssetToFile(String assetName, File outFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            byte[] buf = new byte[4096];
            out = new FileOutputStream(outFile);
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignore) {
            }
            try {
                if (out != null) out.close();
            } catch (Exception ignore) {
            }
        }
    }
}
