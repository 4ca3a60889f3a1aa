/*
 * Uploads files to a cloud bucket as a policy-signed multipart form POST, and returns stored paths
 * or image URLs. Each async method first asks ImageService for upload parameters (host, signature,
 * policy, access key, key prefix, bucket). These come either from the default policy or from one
 * for a named bucket. It then builds a multipart call with buildUploadCall and runs it blocking on
 * an io thread. Success is an HTTP 200 from the upload host; failures mostly become an empty
 * string or an empty YxHttpResult rather than an error. The synchronous methods execute calls
 * directly, so they belong on a background thread.
 */
package com.allalix.yxrequest;

import android.text.TextUtils;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.okhttp.UploadFileRequestBody;
import com.allalix.yxrequest.custom.CustomHostService;
import com.allalix.yxrequest.imageServ.ImageService;
import com.allalix.yxrequest.imageServ.entity.BdyCheckKeyResult;
import com.allalix.yxrequest.imageServ.entity.BdyCloudParams;
import com.allalix.yxrequest.imageServ.entity.ImageUrl;
import com.allalix.yxrequest.imageServ.requ.BdyReq;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

import retrofit2.Call;
import retrofit2.Response;

public class UploadKSCloudUtil {

    /**
     * Uploads synchronously; returns the stored path, or an empty string on failure.
     */
    public static
    String uploadFile(File file, String key, BdyCloudParams params, boolean isOnlyKey) {
        return uploadFileAndGetPath(file, key, params, isOnlyKey);
    }

    public static Call createUploadCall(File file, String key, BdyCloudParams params) {
        return buildUploadCall(file, key, params);
    }

    /**
     * Runs the key check on an io thread, delivers results on the Android main thread, and returns
     * the same subscriber it was given so the caller can dispose of it.
     */
    public static YxSubscriber<YxHttpResult<List<BdyCheckKeyResult>>> checkKeys(BdyReq bdyReq, YxSubscriber<YxHttpResult<List<BdyCheckKeyResult>>> subscriber) {
        return ServiceCreator.create(ImageService.class).checkKeys(bdyReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber);
    }

    /**
     * No scheduler is set here, so the caller's chain decides where the lookup runs.
     */
    public static Flowable<YxHttpResult<ImageUrl>> getImageUrl(String bucket, String key) {
        return ServiceCreator.create(ImageService.class).getImageUrl(bucket, key);
    }

    public static Call<ResponseBody> buildUploadCall(File file, String key, BdyCloudParams bdyCloudParams) {
        String bdyURL = bdyCloudParams.getHost();
        if (!bdyURL.contains("https://")) {
            bdyURL = "https://" + bdyURL;
        }
        CustomHostService uploadService = ServiceCreator.createWithHost(CustomHostService.class, bdyURL);
        // Signature, policy and access key go out as plain form parts with no media type.
        RequestBody signatureBody = RequestBody.create(null, bdyCloudParams.getSignature());
        RequestBody policyBody = RequestBody.create(null, bdyCloudParams.getPolicy());
        RequestBody ossAccessKeyIdBody = RequestBody
                .create(null, bdyCloudParams.getAccessKey());
        // Puts the key under the policy's prefix unless it is already there: prefix "img" and key
        // "a.jpg" give "img/a.jpg", while "img/a.jpg" stays as it is. The reassignment changes
        // only this method's local copy.
        key = key.startsWith(bdyCloudParams.getKeyPrefix() + "/")
                ? key
                : (bdyCloudParams.getKeyPrefix() + "/" + key);
        RequestBody keyBody = RequestBody.create(null, key);
        // The file part is sent under the form field "file" with the file's own name, wrapped in
        // UploadFileRequestBody.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file);
        UploadFileRequestBody uploadFileRequestBody = new UploadFileRequestBody(fileBody, null);

        return uploadService.upload(bdyURL, keyBody, signatureBody,
                policyBody, ossAccessKeyIdBody, MultipartBody.Part.createFormData("file", file.getName(), uploadFileRequestBody));
    }

    public static Flowable<String> uploadFileAsync(final File file, final String key, final String bucketName) {
        ImageService service = ServiceCreator.create(ImageService.class);
        Flowable<YxHttpResult<BdyCloudParams>> policyDataResFlowable;
        // A null or empty bucket name uses the default policy; any other name asks for that
        // bucket's policy.
        if (TextUtils.isEmpty(bucketName)) {
            policyDataResFlowable = service.getPostPolicyFlow();
        } else {
            policyDataResFlowable = service.getBucketPostPolicy(bucketName);
        }
        // The policy request and the map both run on an io thread, so the blocking upload inside
        // the map stays off the main thread.
        return policyDataResFlowable.subscribeOn(Schedulers.io())
                .map(new Function<YxHttpResult<BdyCloudParams>, String>() {
                    @Override
                    public String apply(YxHttpResult<BdyCloudParams> postPolicyYxHttpResult) throws Exception {
                        // A nonzero result code or missing data yields "" instead of an error, so
                        // subscribers must check for an empty string. Network errors from the
                        // policy request itself still reach onError.
                        if (postPolicyYxHttpResult.getCode() == 0) {
                            BdyCloudParams postPolicy = postPolicyYxHttpResult.getData();
                            if (postPolicy == null) {
                                return "";
                            } else {
                                // With isOnlyKey false, the returned path starts with "/" plus the
                                // bucket name.
                                return uploadFile(file, key, postPolicy, false);
                            }
                        } else {
                            return "";
                        }
                    }
                });
    }

    /**
     * Same flow as uploadFileAsync, but the emitted path leaves out the bucket segment.
     */
    public static Flowable<String> uploadFileKeyAsync(final File file, final String key, final String bucketName) {
        ImageService service = ServiceCreator.create(ImageService.class);
        Flowable<YxHttpResult<BdyCloudParams>> policyDataResFlowable;
        if (TextUtils.isEmpty(bucketName)) {
            policyDataResFlowable = service.getPostPolicyFlow();
        } else {
            policyDataResFlowable = service.getBucketPostPolicy(bucketName);
        }
        return policyDataResFlowable.subscribeOn(Schedulers.io())
                .map(new Function<YxHttpResult<BdyCloudParams>, String>() {
                    @Override
                    public String apply(YxHttpResult<BdyCloudParams> postPolicyYxHttpResult) throws Exception {
                        if (postPolicyYxHttpResult.getCode() == 0) {
                            BdyCloudParams postPolicy = postPolicyYxHttpResult.getData();
                            if (postPolicy == null) {
                                return "";
                            } else {
                                // With isOnlyKey true, the result is only "/" plus the key, e.g.
                                // "/a.jpg".
                                return uploadFile(file, key, postPolicy, true);
                            }
                        } else {
                            return "";
                        }
                    }
                });
    }

    public static
    Flowable<YxHttpResult<ImageUrl>> uploadAndFetchImageUrl(final File file, final String key, final String bucketName) {
        ImageService service = ServiceCreator.create(ImageService.class);
        Flowable<YxHttpResult<BdyCloudParams>> policyDataResFlowable;
        if (TextUtils.isEmpty(bucketName)) {
            policyDataResFlowable = service.getPostPolicyFlow();
        } else {
            policyDataResFlowable = service.getBucketPostPolicy(bucketName);
        }
        return policyDataResFlowable.subscribeOn(Schedulers.io())
                .flatMap(new Function<YxHttpResult<BdyCloudParams>, Publisher<YxHttpResult<ImageUrl>>>() {
                    @Override
                    public Publisher<YxHttpResult<ImageUrl>> apply(YxHttpResult<BdyCloudParams> postPolicyYxHttpResult) throws Exception {
                        if (postPolicyYxHttpResult.getCode() == 0) {
                            BdyCloudParams postPolicy = postPolicyYxHttpResult.getData();
                            if (postPolicy == null) {
                                return Flowable.just(new YxHttpResult<ImageUrl>());
                            } else {
                                Call uploadCall = createUploadCall(file, key, postPolicy);
                                try {
                                    // Executes the upload synchronously on the io thread that
                                    // delivered the policy.
                                    int code = uploadCall.execute().code();
                                    // Only HTTP 200 leads to the URL lookup. Any other code, or an
                                    // IOException, falls through to a YxHttpResult with no data
                                    // rather than an error.
                                    if (code == 200) {
                                        // The lookup uses the bucket from the policy and the key
                                        // as passed to this method.
                                        return getImageUrl(postPolicy.getBucket(), key);
                                    }
                                } catch (IOException e) {
                                }

                                return Flowable.just(new YxHttpResult<ImageUrl>());
                            }
                        } else {
                            return Flowable.just(new YxHttpResult<ImageUrl>());
                        }
                    }
                });
    }

    public static
    String uploadFileAndGetPath(File file, String key, BdyCloudParams bdyCloudParams, boolean isOnlyKey) {
        try {
            Call call = buildUploadCall(file, key, bdyCloudParams);
            Response<ResponseBody> response = call.execute();
            int code = response.code();
            // Worked example: bucket "imgs", key "a.jpg" and code 200 give "/imgs/a.jpg", or
            // "/a.jpg" when isOnlyKey is true. Any other status, or an IOException, gives "".
            return code == 200 ? (isOnlyKey ? "" : ("/" + bdyCloudParams.getBucket())) + "/" + key : "";
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 同时上传多张图片
     */
    public static
    Flowable<List<String>> uploadFilesAsync(final List<File> fileList, final String key, final String bucketName) {
        // Wraps the list in a single emission; observeOn(io) makes the map, and so every blocking
        // upload, run on an io thread.
        return Flowable.just(fileList)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<List<File>, List<String>>() {
                    @Override
                    public List<String> apply(List<File> files) throws Exception {
                        // A null or empty list emits an empty list, the same value a failure
                        // produces.
                        if (files == null || files.size() == 0) {
                            return new ArrayList<>();
                        }

                        List<String> resultList = new ArrayList<>();
                        for (File file : files) {
                            // The batch is all-or-nothing: any missing or zero-length file, or any
                            // failed upload, emits an empty list and drops paths already uploaded.
                            // Otherwise the list has one path per file in input order, uploaded
                            // one after another.
                            if (file == null || !file.exists() || file.length() == 0) {
                                return new ArrayList<>();
                            } else {
                                // Each file fetches its own policy through uploadWithParams. An
                                // empty key gives each file a new random UUID as its key.
                                String uploadResult = uploadWithParams(file, TextUtils.isEmpty(key) ?
                                        UUID.randomUUID().toString() : key, bucketName);
                                // TextUtils.isEmpty treats both the null and the "" failures of
                                // uploadWithParams as failures.
                                if (TextUtils.isEmpty(uploadResult)) {
                                    return new ArrayList<>();
                                } else {
                                    resultList.add(uploadResult);
                                }
                            }
                        }

                        return resultList;
                    }
                });
    }

    public static String uploadWithParams(final File file, final String key, final String bucketName) {
        ImageService service = ServiceCreator.create(ImageService.class);
        Call<YxHttpResult<BdyCloudParams>> cloudParamsCall = null;
        // A null bucket name uses the default policy call; anything else, even an empty string,
        // asks for the named bucket.
        if (bucketName == null) {
            cloudParamsCall = service.getPostPolicyCall();
        } else {
            cloudParamsCall = service.getBucketPostPolicyCall(bucketName);
        }

        com.allalix.network.YxHttpResult<BdyCloudParams> bdyCloudParamsYxHttpResult = null;
        try {
            Response<YxHttpResult<BdyCloudParams>> response = cloudParamsCall.execute();
            // A non-2xx response or an IOException leaves the result null, which makes this method
            // return null instead of uploading.
            if (response.isSuccessful()) {
                bdyCloudParamsYxHttpResult = response.body();
            }
        } catch (IOException e) {
        }

        if (bdyCloudParamsYxHttpResult == null || bdyCloudParamsYxHttpResult.getData() == null) {
            return null;
        } else {
            // Uploads with the bucket-prefixed path form, e.g. "/imgs/a.jpg".
            return uploadFileAndGetPath(file, key, bdyCloudParamsYxHttpResult.getData(), false);
        }
    }
}
