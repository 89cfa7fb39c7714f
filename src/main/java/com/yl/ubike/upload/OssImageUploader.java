/*
 * Uploads a list of local images to OSS one after another using temporary STS credentials, then
 * reports the comma-joined image URLs. fetchCredentials must be called first: it signals
 * onUploadStart and requests the credentials from the app's API. On success it builds the OSS
 * client, whose worker thread uploads index 0. Each successful put starts the next index, the last
 * one assembles the URL list, and any failed put ends the chain. Completion and upload errors are
 * posted to the main thread; credential errors reach the listener from the API callback.
 */
package com.yl.ubike.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.yl.ubike.analytics.BitmapUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.logging.Logger;
import com.yl.ubike.userinfo.UserSession;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.response.FetchOSSInfoResponse;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;

import java.util.List;

/**
 * OSS图片上传
 */

public class OssImageUploader {
    private Context context;

    // 图片路径
    private List<String> imagePaths;

    // 上传完成后图片地址
    private String[] objectKeys;

    // token
    private String securityToken;

    // id
    private String accessKeyId;

    // key
    private String accessKeySecret;

    private OSSClient ossClient;

    public interface UploadListener {
        public void onUploadStart();

        public void onUploadComplete(String imageUrls);

        public void onUploadError();
    }

    private UploadListener listener;

    public OssImageUploader(Context context, List<String> imagePaths, UploadListener listener) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.listener = listener;
    }

    public void fetchCredentials() {
        listener.onUploadStart();

        new ApiRequests().fetchOssInfo(null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData response) {
                // 获取成功，则获取图片上传需要的token 否则将失败结果返回上层
                if (ResultStatus.SUCCESS == status) {
                    // A success status carrying an error code reports failure and shows the server
                    // message, while a failed request reports failure without a message.
                    if (response.isSuccessCode()) {
                        // 获取token成功
                        if (response instanceof FetchOSSInfoResponse) {
                            FetchOSSInfoResponse data = (FetchOSSInfoResponse)response;
                            if (data.obj != null) {
                                // 收到凭证
                                securityToken = data.obj.credentials.securityToken;
                                accessKeyId = data.obj.credentials.accessKeyId;
                                accessKeySecret = data.obj.credentials.accessKeySecret;

                                // 初始化OSS client
                                initOssClient();
                            }
                        }
                    } else {
                        // 请求错误
                        listener.onUploadError();
                        ToastUtils.show(response.getMsg());
                    }
                } else {
                    // 请求失败
                    listener.onUploadError();
                }
            }
        });
    }

    /**
     * 采用STS直传
     */
    private void initOssClient(){
        // 初始化OSSClient.
        OSSStsTokenCredentialProvider ossStsTokenCredentialProvider = new OSSStsTokenCredentialProvider(
                accessKeyId, accessKeySecret, securityToken);
        String endpoint = "https://oss-cn-shanghai.aliyuncs.com";

        // Built from the three STS values saved by fetchCredentials, so this runs only after they
        // have arrived.
        ossClient = new OSSClient(context, endpoint, ossStsTokenCredentialProvider);

        // Uploading moves to a separate thread because each put waits for its result, so the
        // calling thread is not blocked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sized to the path count before the first upload; each index fills its own slot
                // when its upload starts, so the final URL list keeps the order of imagePaths.
                objectKeys = new String[imagePaths.size()];

                // 开始上传
                uploadImage(0);
            }
        }).start();
    }

    /**
     * Records the object key for this index, then issues an asynchronous put and blocks on
     * waitUntilFinished until it ends. Its success callback recurses into the next index, so
     * images are sent strictly in sequence.
     */
    public void uploadImage(final int index){
        // The object key is derived from the current user's name and the image path.
        String objectKey = BitmapUtils.createImageName(UserSession.getInstance().getName(), imagePaths.get(index));
        objectKeys[index] = objectKey;

        Logger.error("image name is : " + index + " >> " + objectKey);

        // Every image goes to the same bucket; only the object key differs per image.
        String bucket = "image-bucket";

        // 创建put object请求
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, objectKey, imagePaths.get(index));

        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                reportProgress(request, currentSize, totalSize);
            }

            public void reportProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // 进度回调，可以根据需要增加进度显示
            }
        });

        // 异步PUT上传
        OSSAsyncTask objectKeyTask = ossClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            // Example: with three paths, success at index 0 starts index 1, success at index 1
            // starts index 2, and success at index 2, the last, builds the result.
            public void handleSuccess(PutObjectRequest request, PutObjectResult result){
                // 如果还未完成，则继续上传
                if(index < (objectKeys.length - 1)){
                    uploadImage(index + 1);
                }else {
                    // 上传完成
                    StringBuilder imageUrls = new StringBuilder();
                    for(String objectKey : objectKeys){
                        // Each object key becomes a URL under one fixed image host.
                        String url = "https://image-bucket.example/" + objectKey;
                        // 逗号分隔
                        if(imageUrls.length() != 0){
                            // No comma before the first URL and one before each later URL, giving
                            // u0,u1,u2 for three images.
                            url = "," + url;
                        }

                        imageUrls.append(url);
                    }

                    final String urls = imageUrls.toString();
                    // Posted through a main-looper Handler so the listener runs on the UI thread
                    // rather than the thread this callback runs on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUploadComplete(urls);
                        }
                    });

                }
            }


            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                handleFailure(request, clientException, serviceException);
            }

            public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException){
                // A failure reports an error and starts no further upload, so the remaining images
                // are not sent and no URLs are returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadError();
                    }
                });

                if (clientException != null) {
                    // 本地异常如网络异常等
                    Logger.error(Log.getStackTraceString(clientException));
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.error(Log.getStackTraceString(serviceException));
                }
            }
        });

        // 等待上传完成
        objectKeyTask.waitUntilFinished();
    }

}
