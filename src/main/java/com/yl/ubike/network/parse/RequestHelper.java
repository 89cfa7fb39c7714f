/*
 * Builds API URLs, sends string requests through the shared plain Volley queue and hands the
 * results to a ResponseCallback. sendRequest builds the header map once per call (content type,
 * token, user agent, channel, location), wraps it in a StringRequest and enqueues it, and the
 * enqueue throws unless NetworkQueue.initInstance has run. A successful HTTP reply goes through
 * handleResponse, which parses it and may start refreshToken; a failed one shows a toast and
 * reports NETWORK_ERROR. The token lives in TokenManager: it is read when headers are built and
 * overwritten by any response that carries a new X-TOKEN header.
 */
package com.yl.ubike.network.parse;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yl.ubike.R;
import com.yl.ubike.activity.SignUpActivity;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.analytics.UserAgentUtils;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.url.UrlConfig;
import com.yl.ubike.logging.Logger;
import com.yl.ubike.location.GpsLocationManager;
import com.yl.ubike.prefs.UserPrefs;
import com.yl.ubike.session.TokenManager;
import com.yl.ubike.userinfo.UserSession;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.RefreshTokenRequestData;
import com.yl.ubike.network.protocol.RequestCommand;
import com.yl.ubike.network.protocol.ResultStatus;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RequestHelper {

	private static final String HEADER_TOKEN = "X-TOKEN";
	private static final String HEADER_USER_AGENT = "User-Agent";
	private static final String HEADER_CHANNEL = "CHANNEL";

	public static String buildUrl(String path) {
		return buildUrlWithParams(path, null);
	}

	/**
	 * Produces base + "/v1/" + path plus a query string from params: path "user/info" with
	 * {"id":"5"} gives base/v1/user/info?id=5. Keys and values are appended as they are, entries
	 * with empty keys are skipped, and a null or empty params object adds no "?".
	 */
	public static String buildUrlWithParams(String path, JSONObject params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getApiBaseUrl());
		builder.append("/");
		builder.append("v").append(getApiVersion());
		builder.append("/");
		builder.append(path);

		if (params != null) {
			Iterator<String> keys = params.keys();
			boolean hasParams = keys.hasNext();
			if (hasParams) {
				builder.append("?");
			}

			int paramCount = 0;

			// If reading a value throws, the loop stops and the URL keeps only the entries
			// appended so far.
			try {
				while (keys.hasNext()) {
					String key = keys.next();
					if (!StringUtils.isEmpty(key)) {
						if (paramCount > 0) {
							builder.append("&");
						}
						builder.append(key).append("=")
								.append(params.getString(key));
					}
					paramCount += 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return builder.toString();
	}

	public static int getApiVersion() {
		return 1;
	}

	// ------- 新接口
	public static String buildNewUrl(String module, String path) {
		return buildNewUrlWithParams(module, path, null);
	}

	/**
	 * Uses the same scheme as buildUrlWithParams but on the second base URL, with the module first
	 * and version 2: base2/module/v2/path?key=value.
	 */
	public static String buildNewUrlWithParams(String module, String path,
			JSONObject params) {
		StringBuilder builder = new StringBuilder();
		builder.append(UrlConfig.getApi2BaseUrl());
		builder.append("/");
		builder.append(module);
		builder.append("/");
		builder.append("v").append(getNewApiVersion());
		builder.append("/");
		builder.append(path);

		if (params != null) {
			Iterator<String> keys = params.keys();
			boolean hasParams = keys.hasNext();
			if (hasParams) {
				builder.append("?");
			}

			int paramCount = 0;

			try {
				while (keys.hasNext()) {
					String key = keys.next();
					if (!StringUtils.isEmpty(key)) {
						if (paramCount > 0) {
							builder.append("&");
						}
						builder.append(key).append("=")
								.append(params.getString(key));
					}
					paramCount += 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return builder.toString();
	}

	public static int getNewApiVersion() {
		return 2;
	}

	private static Map<String, String> createJsonHeaders() {
		Map<String, String> headers = new ArrayMap<>();
		headers.put("Content-Type", "application/json");
		return headers;
	}

	/**
	 * Sends without an explicit token, so the stored token is used if there is one.
	 */
	public static void sendRequest(final RequestCommand command,
			final int methodType, final String url,
			final String requestDataStr, final Object tag,
			final ResponseCallback callback) {

		sendRequest(command, methodType, url, requestDataStr, tag, callback,
				null);
	}

	public static void sendRequest(final RequestCommand command,
			final int methodType, final String url,
			final String requestDataStr, final Object tag,
			final ResponseCallback callback, final String userToken) {
		Logger.debug(
				Logger.NETWORK_TAG,
				"request url = "
						+ url
						+ (TextUtils.isEmpty(requestDataStr) ? "" : (", requestDataStr = " + requestDataStr)));

		// An explicit userToken wins over the stored token. When both are empty, no X-TOKEN
		// header is sent.
		final Map<String, String> headers = createJsonHeaders();
		if (!StringUtils.isEmpty(userToken)) {
			headers.put(HEADER_TOKEN, userToken);
		} else {
			String token = TokenManager.getInstance().getToken();
			Logger.debug("header user_token set: " + !StringUtils.isEmpty(token));
			if (!StringUtils.isEmpty(token)) {
				headers.put(HEADER_TOKEN, token);
			}
		}

		if (!StringUtils.isEmpty(UserAgentUtils.getUserAgent())) {
			headers.put(HEADER_USER_AGENT, UserAgentUtils.getUserAgent());
			Logger.debug("header User-Agent:" + UserAgentUtils.getUserAgent());
		}

		// The channel header is added only when this lookup on the application context returns a
		// non-empty value.
		if (!StringUtils.isEmpty(com.umeng.a.a_2.b(MainApplication.getAppContext()))) {
			headers.put(HEADER_CHANNEL,
					com.umeng.a.a_2.b(MainApplication.getAppContext()));
			Logger.debug("header channel:"
					+ com.umeng.a.a_2.b(MainApplication.getAppContext()));
		}

		// The header takes the form geo:<latitude>,<longitude>,<altitude>;mt=0;u=<accuracy> and is
		// left out when there is no location fix.
		if (GpsLocationManager.hasLocation()) {
			final StringBuilder builder = new StringBuilder();

			builder.append("geo:");
			builder.append(GpsLocationManager.getLatitude()).append(",");
			builder.append(GpsLocationManager.getLongitude()).append(",");
			builder.append(GpsLocationManager.getAltitude()).append(";");
			builder.append("mt=0").append(";");
			builder.append("u=").append(GpsLocationManager.getAccuracy());
			headers.put("Geolocation", builder.toString());

			Logger.debug("header location: " + builder.toString());
		}

		StringRequest sr = new StringRequest(methodType, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.debug(Logger.NETWORK_TAG, "response while path = "
								+ Uri.parse(url).getPath() + "\n" + response);

						// A parsing failure is only logged, so in that case the callback is never
						// called.
						try {
							handleResponse(command, response, tag, callback);
						} catch (Exception e) {
							Logger.error(Logger.NETWORK_TAG,
									Log.getStackTraceString(e));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(Logger.NETWORK_TAG,
								"response error while path = "
										+ Uri.parse(url).getPath() + "\n"
										+ error.getMessage());
						// Every transport failure shows the same toast, and the caller then gets
						// NETWORK_ERROR with an empty data object that still carries its tag.
						ToastUtils.show(MainApplication.getAppContext()
								.getString(R.string.network_error_tip));
						if (callback != null) {
							BaseResponseData responseData = new BaseResponseData();
							responseData.setTag(tag);
							callback.onResult(ResultStatus.NETWORK_ERROR, responseData);
						}
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Returns the map built at call time, so retries send the same headers even if the
				// stored token has changed since.
				return headers;
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				// With no body string this falls back to Volley's default body; otherwise the
				// string is sent as bytes in the platform's default charset.
				return StringUtils.isEmpty(requestDataStr) ? super.getBody()
						: requestDataStr.getBytes();
			}

			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				// 服务端返回新的 token 时更新本地保存的 token
				if (response.headers != null && response.headers.size() > 0) {
					// Runs on a Volley worker thread before the listener is called, so the stored
					// token is already updated when handleResponse runs.
					String token = response.headers.get(HEADER_TOKEN);
					if (!StringUtils.isEmpty(token)) {
						String oldToken = TokenManager.getInstance().getToken();
						if (StringUtils.isEmpty(oldToken) || !token.equals(oldToken)) {
							TokenManager.getInstance().setToken(token);
						}
					}
				}

				return super.parseNetworkResponse(response);
			}
		};

		// 30 s timeout, one retry, backoff multiplier 1.0. The retry waits 60 s (the timeout grows
		// by itself times the multiplier), so failure is reported after about 90 s.
		sr.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
		NetworkQueue.getInstance().getPlainQueue().add(sr);
	}

	/**
	 * Always hands the callback a non-null data object that carries the caller's tag, and
	 * substitutes an empty one when the parser returns null.
	 */
	private static void handleResponse(RequestCommand command,
			String response, Object tag, ResponseCallback callback)
			throws Exception {
		BaseResponseData responseData = ResponseParser.parseResponse(command,
				response);

		if (responseData == null) {
			responseData = new BaseResponseData();
		}

		responseData.setTag(tag);

		// The refresh runs asynchronously, so the callback below still receives this invalid-token
		// response at once.
		if (responseData.isTokenInvalidCode()) {
			refreshToken();
		}

		if (callback != null) {
			callback.onResult(ResultStatus.SUCCESS, responseData);
		}
	}

	/**
	 * Does nothing when no token is stored. If the server answers the refresh with a non-success
	 * code, the user is logged out and SignUpActivity opens; a network failure during the refresh
	 * changes nothing.
	 */
	public static void refreshToken() {
		String token = TokenManager.getInstance().getToken();
		if (!StringUtils.isEmpty(token)) {
			new ApiRequests().refreshToken(new RefreshTokenRequestData(token),
					new ResponseCallback() {
						@Override
						public void onResult(ResultStatus status,
								BaseResponseData data) {
							if (ResultStatus.SUCCESS == status) {
								if (data.isSuccessCode()) {
									// token重新刷新成功
									Logger.debug("token", "token refresh success");
								} else {
									// 重新刷新被拒绝,清除用户信息并启动登录页
									UserSession.getInstance().clearSession();
									UserPrefs.markNotFirstUse();
									Intent intent = new Intent(MainApplication
											.getAppContext(), SignUpActivity.class);
									// Required because the activity is started from the
									// application context rather than from an activity.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									MainApplication.getAppContext().startActivity(intent);
								}
							}
						}
					});
		}
	}
}
