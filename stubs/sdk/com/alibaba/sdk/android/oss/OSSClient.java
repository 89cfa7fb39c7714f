// Stand-in for the Aliyun OSS Android SDK (a storage server, not served): stores each upload under a local folder, the system
// property ubike.oss.dir, else java.io.tmpdir + "/oss-standin", as <dir>/<bucket>/<objectKey>. Uploads run on
// a background thread, report progress, then end in onSuccess or onFailure (missing file, empty keys, I/O).
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OSSClient {

    public static final String DIR_PROPERTY = "ubike.oss.dir";

    private final String endpoint;
    private final OSSCredentialProvider credentials;

    /**
     * The context is not used, and the endpoint only appears in error messages; the real client
     * sends its requests to that endpoint.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentials) {
        this.endpoint = endpoint;
        this.credentials = credentials;
    }

    /** The folder uploads go to. */
    public static File storageDir() {
        String dir = System.getProperty(DIR_PROPERTY);
        return dir != null && !dir.isEmpty() ? new File(dir)
                : new File(System.getProperty("java.io.tmpdir"), "oss-standin");
    }

    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<PutObjectResult>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                PutObjectResult result = null;
                try {
                    result = put(request, task);
                } catch (ClientException e) {
                    if (callback != null) {
                        // Only a ClientException is ever passed here and serviceException is
                        // always null; the real SDK passes a ServiceException when the server
                        // rejects a request.
                        callback.onFailure(request, e, null);
                    }
                    task.finish(null);
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
                task.finish(result);
            }
        }, "oss-standin-put");
        thread.start();
        return task;
    }

    private PutObjectResult put(PutObjectRequest request, OSSAsyncTask<?> task) throws ClientException {
        if (credentials == null || isEmpty(credentials.getAccessKeyId()) || isEmpty(credentials.getSecretKeyId())) {
            throw new ClientException("no access keys for " + endpoint);
        }
        if (isEmpty(request.getBucketName()) || isEmpty(request.getObjectKey())) {
            throw new ClientException("bucket and object key are required");
        }
        InputStream in;
        long total;
        if (request.getUploadData() != null) {
            in = new ByteArrayInputStream(request.getUploadData());
            total = request.getUploadData().length;
        } else {
            File source = request.getUploadFilePath() == null ? null : new File(request.getUploadFilePath());
            if (source == null || !source.isFile()) {
                throw new ClientException("upload file not found: " + request.getUploadFilePath());
            }
            try {
                in = new FileInputStream(source);
            } catch (IOException e) {
                throw new ClientException("upload file unreadable: " + source, e);
            }
            total = source.length();
        }
        File target = new File(new File(storageDir(), request.getBucketName()), request.getObjectKey());
        OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
        try {
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (task.isCanceled()) {
                        throw new ClientException("upload canceled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.onProgress(request, done, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return new PutObjectResult();
        } catch (IOException e) {
            throw new ClientException("could not store " + target, e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
