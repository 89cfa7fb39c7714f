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

    public boolean isCompleted() {
        return done.getCount() == 0;
    }

    public void waitUntilFinished() {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The result of a successful request, or null. */
    public T getResult() {
        return result;
    }

    /** Called by the client when the request has ended and its callback has returned. */
    public void finish(T result) {
        this.result = result;
        done.countDown();
    }
}
