/*
 * Shared test plumbing. backend() starts one BackendServer per JVM, sets the ubike.server property
 * on every call, and once registers a Volley listener. The listener records each queued request
 * under the current Robolectric application. awaitReplies and call build on await, which keeps
 * running the main looper until a condition holds, so replies posted to the main thread get
 * handled. signIn and stubCall go through backend(), so the server is always up when they use it.
 */
package com.yl.ubike;

import android.os.Looper;

import com.android.volley.RequestQueue;

import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.FetchVerificationCodeRequestData;
import com.yl.ubike.network.data.request.SignUpRequestData;
import com.yl.ubike.network.parse.NetworkQueue;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test plumbing: one backend stand-in per JVM, the app pointed at it, and waiting on the main
 * looper while Volley answers.
 */
public final class TestSupport {

    /**
     * Static, so one server serves every test in the JVM.
     */
    private static BackendServer server;
    /** The app's requests in flight, with the test's application each was sent under. */
    private static final Map<com.android.volley.Request<?>, Object> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Guards the listener registration; without it every backend() call would add another listener
     * and record each request again.
     */
    private static boolean tracking;

    /** Starts the stand-in once, points the app at it and keeps the app's requests in flight. */
    public static synchronized BackendServer backend() {
        if (server == null) {
            server = BackendServer.start();
        }
        // Set on every call, so each test's app reads the local server's address before its first
        // request.
        System.setProperty("ubike.server", server.baseUrl());
        if (!tracking) {
            tracking = true;
            // Only the plain queue from NetworkQueue is watched; requests are recorded on queueing
            // and removed once finished.
            NetworkQueue.getInstance().getPlainQueue().addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    // The value is the application current at queueing; each test gets a new
                    // application, so a request left over from an earlier test carries a different
                    // value.
                    pendingRequests.put(request, RuntimeEnvironment.getApplication());
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pendingRequests.remove(request);
                }
            });
        }
        return server;
    }

    /**
     * Waits until every request this test's app sent has been answered and handled (one a
     * previous test left unanswered doesn't count).
     */
    public static void awaitReplies() {
        // True once no request in flight belongs to the current application, so leftovers from
        // earlier tests don't hold this wait.
        await(() -> !pendingRequests.containsValue(RuntimeEnvironment.getApplication()));
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(Callable<Boolean> condition) {
        // The deadline is ten seconds of wall time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                // The AssertionError is an Error, not an Exception, so it passes the catch below
                // unwrapped with its "timed out" message.
                assertTrue("timed out", System.currentTimeMillis() < end);
                // Idling runs tasks posted to the main thread, and the sleep gives Volley's
                // threads time to post their replies.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Exceptions thrown by the condition or by an interrupted sleep are turned into test
            // failures.
            throw new AssertionError(e);
        }
    }

    /** Sends one API call's way and waits for its reply. */
    public static BaseResponseData call(Request request) {
        final BaseResponseData[] reply = new BaseResponseData[1];
        request.send(new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData data) {
                // Only the data is kept and the status is ignored; a null data would keep the wait
                // going until it times out.
                reply[0] = data;
            }
        });
        await(() -> reply[0] != null);
        return reply[0];
    }

    public interface Request {
        void send(ResponseCallback callback);
    }

    /** Signs the phone in through the app's own requests; RequestHelper keeps the token. */
    public static void signIn(String phone) {
        final ApiRequests api = new ApiRequests();
        // Asks for a code of type "register" and waits for the reply, so the server has recorded
        // the code before signUp reads it.
        call(cb -> api.fetchVerificationCode(new FetchVerificationCodeRequestData(phone, "register"), cb));
        assertTrue(call(cb -> api.signUp(new SignUpRequestData(phone, backend().lastSmsCode(phone)), cb))
                .isSuccessCode());
    }

    /** A plain GET on the stand-in, for its /stub/ calls. */
    public static String stubCall(String pathAndQuery) {
        try {
            // A plain HttpURLConnection outside Volley, so these calls are never tracked by
            // awaitReplies.
            HttpURLConnection connection = (HttpURLConnection) new URL(backend().baseUrl() + pathAndQuery)
                    .openConnection();
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // The \A delimiter reads the whole body as one token; an empty body makes next()
                // throw, which is rethrown as an AssertionError.
                return scanner.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
