// Stand-in for the Aliyun OSS Android SDK (a storage server, not served): a request running on its own thread; finished once
// its completion callback has returned.
package com.alibaba.sdk.android.oss.internal;

import java.util.concurrent.CountDownLatch;

public class OSSAsyncTask<T> {

    private final CountDownLatch done = new CountDownLatch(1);
    private volatile boolean canceled;
    private volatile T result;

    public OSSAsyncTask() {
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void waitUntilFinished() {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Called by the client when the request has ended and its callback has returned. */
    public void finish(T result) {
        // Kept but unreadable here; the SDK returns it from getResult().
        this.result = result;
        done.countDown();
    }
}
