/*
 * Turns a picked image into knowledge points and manages batch image uploads for an image view.
 * uploadImage uploads one image file and hands its URL to the view. submitImageSearch runs OCR on
 * an image key and, when text comes back, chains into requestPredict, which converts the
 * prediction map into KnowledgeChildren for onChildrenLoaded. uploadImageList uploads several
 * files concurrently and reports each result, and the end of the batch, through view callbacks.
 * Every subscription is registered with the view through addDisposable, and all these calls share
 * the view's single loading indicator.
 */
package com.allalix.app_tools.error.present;

import android.net.Uri;
import android.text.TextUtils;

import com.allalix.app_tools.error.contract.KnowledgeContract;
import com.allalix.app_tools.error.entity.ImageParameter;
import com.allalix.app_tools.error.task.OCRTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.UploadKSCloudUtil;
import com.allalix.yxrequest.apptools.OcrResult;
import com.allalix.yxrequest.apptools.PredictReq;
import com.allalix.yxrequest.imageServ.entity.ImageUrl;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.reactivestreams.Publisher;

public class ImagePresenter implements KnowledgeContract.ImageBasePresent {

    public KnowledgeContract.ImageView view;
    public OCRTask ocrTask;

    public ImagePresenter(KnowledgeContract.ImageView view) {
        this.view = view;
        ocrTask = new OCRTask();
    }

    /**
     * Shows no loading of its own; its doAfterTerminate hides the loading left visible by the
     * caller, such as the successful OCR branch of submitImageSearch. Only a reply with code 0 and
     * non-null data reaches the view.
     */
    @Override
    public void requestPredict(@NotNull PredictReq predict) {
        view.addDisposable(
                ocrTask.predictKnowledge(predict).compose(YxSchedulers.applySchedulers()).doAfterTerminate(
                        () -> view.hideLoading()
                ).subscribeWith(
                        new YxSubscriber<YxHttpResult<HashMap<String, List<List<Object>>>>>() {
                            @Override
                            public void onValue(@NotNull YxHttpResult<HashMap<String, List<List<Object>>>> result) {
                                if (result.getCode() == 0 && result.getData() != null) {
                                    HashMap<String, List<List<Object>>> map = result.getData();
                                    // The list is created before the try block, so items parsed
                                    // before an exception still reach the view; the exception
                                    // itself is swallowed.
                                    List<KnowledgeChildren> list = new ArrayList<>();
                                    try {
                                        // only the first entry of the map is used
                                        Collection<List<List<Object>>> childrenList = map.values();
                                        // With an empty map, next() throws NoSuchElementException,
                                        // which is caught, so the view gets an empty list; HashMap
                                        // iteration order is unspecified, so with several keys the
                                        // chosen entry is not fixed.
                                        Iterator<List<List<Object>>> iterator = childrenList.iterator();
                                        List<List<Object>> childrenList2 = iterator.next();
                                        // Each inner list carries a child as its first element,
                                        // which is re-serialized to JSON and parsed into
                                        // KnowledgeChildren; three inner lists with an empty
                                        // middle one yield two children.
                                        for (List<Object> kList : childrenList2) {
                                            if (ListUtils.isEmpty(kList)) continue;
                                            String kString = JsonUtils.toJson3(kList.get(0));
                                            if (!TextUtils.isEmpty(kString)) {
                                                list.add(JsonUtils.fromJson(kString, KnowledgeChildren.class));
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                    view.getOnChildrenLoaded().invoke(list);
                                }
                            }
                        }
                )
        );

    }

    @Override
    public void selectImage(@Nullable Uri uri) {

    }

    /**
     * Fetches the knowledge children for key through getKnowledgeChildren and passes them to
     * onChildrenLoaded when the code is 0 and data is non-null; other replies only end the
     * loading.
     */
    @Override
    public void removeImage(@NotNull String key) {
        view.addDisposable(
                ocrTask.getKnowledgeChildren(key).compose(YxSchedulers.applySchedulers()).doAfterTerminate(
                        () -> view.hideLoading()
                ).subscribeWith(
                        new YxSubscriber<YxHttpResult<List<KnowledgeChildren>>>() {
                            @Override
                            public void onValue(@NotNull YxHttpResult<List<KnowledgeChildren>> result) {
                                if (result.getCode() == 0 && result.getData() != null) {
                                    if (view.getOnChildrenLoaded() != null) {
                                        view.getOnChildrenLoaded().invoke(result.getData());
                                    }
                                }
                            }
                        }
                )
        );
    }

    @Override
    public void uploadImage(@NotNull ImageParameter parameter) {
        // The progress is cancellable; the success branch below does not hide it, only the failure
        // branch, onComplete and onError do.
        view.showProgressWithCancel("正在识别知识点，确认已选择正确学科...", true);
        // The image file is read inside subscribe, so it runs only once the chain below is
        // subscribed. A missing or nonexistent file completes the stream without a value, which
        // skips the upload and lets onComplete hide the progress.
        Flowable<File> flowable = Flowable.create(new FlowableOnSubscribe<File>() {
            @Override
            public void subscribe(FlowableEmitter<File> upstream) throws Exception {
                File kFile = GlideUtil.getImageFile(view.getContext(), parameter.getUri(), Integer.MIN_VALUE, Integer.MIN_VALUE);
                if (kFile != null && kFile.exists()) {
                    upstream.onNext(kFile);
                } else {
                    upstream.onComplete();
                }
            }
        }, BackpressureStrategy.BUFFER);
        view.addDisposable(
                flowable.flatMap(new Function<File, Publisher<YxHttpResult<ImageUrl>>>() {
                    @Override
                    public Publisher<YxHttpResult<ImageUrl>> apply(File file) {
                        if (file != null) {
                            return UploadKSCloudUtil.uploadAndFetchImageUrl(file, parameter.getKey(), null);
                        }
                        return Flowable.just(new YxHttpResult<>());
                    }
                }).compose(YxSchedulers.applySchedulers()).subscribeWith(
                        new YxSubscriber<YxHttpResult<ImageUrl>>() {
                            @Override
                            public void onValue(@NotNull YxHttpResult<ImageUrl> urlResult) {
                                // Success needs code 0, non-null data and a non-empty URL, and the
                                // URL is then handed to the view's onError callback; any other
                                // reply hides loading, shows a hint toast and passes the server
                                // message to onTextChanged.
                                if (urlResult.getCode() == 0 && urlResult.getData() != null
                                        && !TextUtils.isEmpty(urlResult.getData().getUrl())) {
                                    view.getOnError().invoke(urlResult.getData().getUrl());
                                } else {
                                    view.hideLoading();
                                    view.showToast("同学暂未识别出来，建议每次裁剪一道题");
                                    view.getOnTextChanged().invoke(urlResult.getMsg());
                                }
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                view.hideLoading();
                            }

                            @Override
                            public void onError(@NotNull Throwable e) {
                                // The base handler runs first, then the progress is hidden here,
                                // since this chain has no doAfterTerminate.
                                super.onError(e);
                                view.hideLoading();
                            }
                        })
        );
    }


    @Override
    public void uploadImageList(@NotNull final List<ImageParameter> list) {
        // A one-element array lets the anonymous subscriber change the counter; it starts at 1 and
        // grows by one per value and on error. size is read once, so later changes to the list do
        // not affect the end check.
        final int[] index = {1};
        int size = list.size();
        view.showLoading();
        view.addDisposable(
                Flowable.fromIterable(list)
                .flatMap(param -> {
                    // Items with no key, or whose image file cannot be obtained, emit an empty
                    // string instead of uploading, and the subscriber handles an empty result with
                    // onDismiss.
                    if (TextUtils.isEmpty(param.getKey())) {
                        return Flowable.just("");
                    }
                    final File kFile = GlideUtil.getImageFile(view.getContext(), param.getUri(), Integer.MIN_VALUE, Integer.MIN_VALUE);
                    if (kFile == null) {
                        return Flowable.just("");
                    }
                    // The file length is written onto the caller's parameter object before the
                    // upload starts.
                    param.setSize(kFile.length());
                    return UploadKSCloudUtil.uploadFileKeyAsync(kFile, param.getKey(), null);
                }).compose(YxSchedulers.applySchedulers()).doAfterTerminate(() -> view.hideLoading())
                .subscribeWith(new YxSubscriber<String>() {
                    @Override
                    public void onValue(@NotNull String result) {
                        index[0]++;
                        if (TextUtils.isEmpty(result)) {
                            if (view.getOnDismiss() != null) {
                                view.getOnDismiss().invoke();
                            }
                        } else {
                            if (view.getOnSearchFailed() != null) {
                                view.getOnSearchFailed().invoke(result);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The counter began at 1: with three items and three values it is 4, so 3
                        // <= 4 and onCancel fires.
                        if (size <=  index[0]) {
                            if (view.getOnCancel() != null) {
                                view.getOnCancel().invoke();
                            }
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        // An error ends the whole merged stream, so onComplete will not follow;
                        // the counter advances once here and onCancel may fire.
                        super.onError(e);
                        if (view.getOnDismiss() != null) {
                            view.getOnDismiss().invoke();
                        }
                        view.showToast("图片上传失败");
                        index[0]++;
                        if (size <=  index[0]) {
                            if (view.getOnCancel() != null) {
                                view.getOnCancel().invoke();
                            }
                        }
                    }
                }));

    }

    @Override
    public void submitImageSearch(@Nullable String imageKey, @NotNull String subject,@NotNull  String grade) {
        // Fixed literals "space" and "paragraph" go to recognizeOcr with the key and subject.
        // There is no doAfterTerminate: loading is hidden in the two failure branches, and on
        // success it stays up until requestPredict terminates.
        view.addDisposable(
                ocrTask.recognizeOcr(imageKey, subject, "space", "paragraph")
                        .compose(YxSchedulers.applySchedulers())
                        .subscribeWith(new YxSubscriber<YxHttpResult<OcrResult>>() {
                            @Override
                            public void onValue(@NotNull YxHttpResult<OcrResult> ocrResultHttpResult) {
                                if (ocrResultHttpResult.getCode() == 0 && ocrResultHttpResult.getData() != null) {
                                    String data = ocrResultHttpResult.getData().getData();

                                    if (!TextUtils.isEmpty(data)) {
                                        view.getOnSearchSuccess().invoke(data);
                                        PredictReq predictReq = new PredictReq();
                                        // Grade and subject are mapped through PredictGrade and
                                        // PredictSubject, and the OCR text becomes the request's
                                        // question.
                                        predictReq.setGrade(PredictGrade.getGrade(grade));
                                        predictReq.setSubject(PredictSubject.getName(subject));
                                        predictReq.setQues(ocrResultHttpResult.getData().getData());
                                        requestPredict(predictReq);
                                    } else {
                                        view.showToast("同学暂未识别出来，建议每次裁剪一道题");
                                        view.hideLoading();
                                    }
                                } else {
                                    view.showToast("同学暂未识别出来，建议每次裁剪一道题");
                                    view.hideLoading();
                                }
                            }
                        })
        );
    }
}
