/*
 * Carries a Volley request over OkHttp and returns the answer in Volley's HttpResponse form.
 * executeRequest first derives a client with the request's own timeout, then merges the headers
 * and takes Content-Type out as the body's media type. It then picks the method, runs the call on
 * the calling thread and copies the status, headers and body stream back.
 */
package com.yl.ubike.network.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley's HTTP stack over OkHttp. The request's own Content-Type header wins over
 * getBodyContentType(), and POST/PUT without a body send an empty one.
 */
public class OkHttpStack extends BaseHttpStack {

    /**
     * Shared base client. Each request builds a derived client from it, so the connection pool and
     * dispatcher stay shared while the timeouts differ per request.
     */
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Volley's timeout for this attempt applies to connect, read and write alike; for example,
        // 2500 ms lets each phase run for at most 2.5 s.
        int timeout = request.getTimeoutMs();
        OkHttpClient requestClient = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        Map<String, String> headers = new HashMap<>(request.getHeaders());
        // These go in after the request's own headers, so when both have the same name the
        // additional value replaces the request's.
        headers.putAll(additionalHeaders);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        String contentType = request.getBodyContentType();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // The name match ignores case, so "content-type" also becomes the media type and is
            // never sent a second time as a plain header.
            if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                contentType = header.getValue();
            } else {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }

        byte[] body = request.getBody();
        // An empty array stands in for a null body, so POST and PUT always carry a body. The media
        // type is null when the string does not parse.
        RequestBody requestBody = RequestBody.create(MediaType.parse(contentType),
                body == null ? new byte[0] : body);
        switch (request.getMethod()) {
            case Request.Method.POST:
                builder.post(requestBody);
                break;
            case Request.Method.PUT:
                builder.put(requestBody);
                break;
            // Any method other than POST and PUT goes out as GET, and the body built above is then
            // not sent.
            default:
                builder.get();
                break;
        }

        Response response = requestClient.newCall(builder.build()).execute();
        List<Header> responseHeaders = new ArrayList<>();
        // One Header is made per name/value pair, so a repeated name such as Set-Cookie keeps all
        // its values, in order.
        for (int i = 0; i < response.headers().size(); i++) {
            responseHeaders.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return new HttpResponse(response.code(), responseHeaders);
        }
        // contentLength is -1 when the server sends no length. The body stream is handed over
        // still open, for Volley to read afterwards.
        return new HttpResponse(response.code(), responseHeaders,
                (int) responseBody.contentLength(), responseBody.byteStream());
    }
}
