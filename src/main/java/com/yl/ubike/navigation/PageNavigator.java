/*
 * Static helpers that open the app's screens by building Intents with extras. Most start their
 * activity at once. startDeposit first fetches deposit info behind a progress dialog, and
 * handleAdClick maps an ad's skip type to a screen. The singleton holds no state of its own, since
 * every method is static, and all startDeposit calls share one ApiRequests.
 */
package com.yl.ubike.navigation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.yl.ubike.R;
import com.yl.ubike.activity.AuthenticationActivity;
import com.yl.ubike.activity.CommonWebActivity;
import com.yl.ubike.activity.CustomerEventActivity;
import com.yl.ubike.activity.DepositActivity;
import com.yl.ubike.activity.DepositCardActivity;
import com.yl.ubike.activity.DepositCardSuccessActivity;
import com.yl.ubike.activity.FreeDepositActivity;
import com.yl.ubike.activity.FreeDepositAppActivity;
import com.yl.ubike.activity.InviteFriendActivity;
import com.yl.ubike.activity.MainActivity;
import com.yl.ubike.activity.MyRedPacketActivity;
import com.yl.ubike.activity.RechargeActivity;
import com.yl.ubike.activity.ShareActivity;
import com.yl.ubike.activity.SignUpActivity;
import com.yl.ubike.activity.SkipWebActivity;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.enums.ActivityLinkType;
import com.yl.ubike.enums.UserStatus;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.AdInfo;
import com.yl.ubike.network.data.other.ZhiMaFreeDepositInfo;
import com.yl.ubike.network.data.response.FetchDepositInfoResponseData;
import com.yl.ubike.network.data.response.ZhiMaFreeDepositResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.prefs.UserPrefs;
import com.yl.ubike.url.UrlConfig;
import com.yl.ubike.userinfo.UserSession;

public class PageNavigator {
	private static PageNavigator instance;
	private static ApiRequests apiClient = new ApiRequests();

	public static PageNavigator getInstance() {
		if (instance == null) {
			instance = new PageNavigator();
		}

		return instance;
	}

	public static void startMain(Context from, boolean clearTask) {
        Intent intent = new Intent(from, MainActivity.class);
        
        // NEW_TASK with CLEAR_TASK finishes every activity in the task, leaving MainActivity
        // alone; otherwise CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, finishing
        // the screens above it and handing it the intent instead of creating a new one.
        if(clearTask) {
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
            		Intent.FLAG_ACTIVITY_SINGLE_TOP); 
        }
        
        from.startActivity(intent);
	}
	
	public static void startMainWithSignUp(Context from, boolean clearTask) {
        Intent intent = new Intent(from, MainActivity.class);
        
        if(clearTask) {
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
            		Intent.FLAG_ACTIVITY_SINGLE_TOP); 
        }
        
        from.startActivity(intent);
        
        // Started after MainActivity so that it opens on top of it and pressing back returns
        // there.
        Intent signUpIntent = new Intent(from, SignUpActivity.class);
        from.startActivity(signUpIntent);
        
	}

	/**
	 * When force is true, AuthenticationActivity always opens; otherwise a free deposit type of 1
	 * opens FreeDepositAppActivity and any other value opens AuthenticationActivity.
	 */
	public static void startAuthentication(Context from, boolean force) {
        Intent intent = new Intent();
        
        if(force) {
        	intent.setClass(from, AuthenticationActivity.class);
        } else {
        	// 1 selects the in-app free deposit flow
        	if(1 == UserPrefs.getFreeDepositType()) {
            	intent.setClass(from, FreeDepositAppActivity.class);
            } else {
            	intent.setClass(from, AuthenticationActivity.class);
            }
        }

        // The action carries the caller's full class name, which the opened screen can read back
        // from its intent.
        intent.setAction(from.getClass().getName());
        from.startActivity(intent);
	}

	/**
	 * 跳转到选择押金（提交押金）界面
	 */
	public static void startDeposit(final Context from) {
		
		// The dialog cannot be cancelled by the user and stays up until the result callback
		// dismisses it, unless its screen has been destroyed and its window with it.
		final ProgressDialog loadingDialog = ProgressDialog.show(from, "", 
				from.getResources().getString(R.string.network_loading_text), true, false);
		
		// The callback dismisses the dialog on every status; a failed request shows nothing more,
		// and a failure code from the server shows its message as a toast.
		apiClient.fetchDepositInfo("1", new ResponseCallback(){
			@Override
			public void onResult(ResultStatus status, BaseResponseData response) {
				// The cast requires from to be an Activity, since another Context throws
				// ClassCastException; the dismiss is skipped once the Activity is destroyed,
				// because its window is gone.
				if(loadingDialog.isShowing() && !((Activity) from).isDestroyed()) {
					loadingDialog.dismiss();
				}
				
				if(ResultStatus.SUCCESS == status) {
					if(response.isSuccessCode()) {
						
						FetchDepositInfoResponseData result = (FetchDepositInfoResponseData)response;
						
				        Intent intent = new Intent(from, DepositActivity.class);
				        // The deposit screen gets the amount from the response's obj under the key
				        // "amount".
				        intent.putExtra("amount", result.obj.amount);
				        from.startActivity(intent);
					} else {
						ToastUtils.show(response.getMsg());
					}
				}
			}
		});
	}

	/**
	 * 跳转到免押金方式选择 
	 */
	public static void startFreeDeposit(final Context from) {
        // Passes null info, so FreeDepositActivity receives a null "info" extra.
        openFreeDeposit(from, null);
	}
	
	/**
	 * 启动免押金类型选择界面
	 */
	public static void openFreeDeposit(final Context from, 
			ZhiMaFreeDepositResponseData info) {
        Intent intent = new Intent(from, FreeDepositActivity.class);
        intent.putExtra("info", info);
        from.startActivity(intent);	
	}

	/**
	 * 邀请好友功能
	 */
	public static void startInviteFriend(final Context from) {

		// A verified user, or one whose status is HasRealName, gets the toast instead of the
		// invite screen; a null status goes straight to the invite screen and is tracked.
		UserStatus status = UserSession.getInstance().getAuthStatus();
        if(status != null && 
        		(UserSession.isVerified() || UserStatus.HasRealName == status)) {
        	Toast.makeText(from, "\u514d\u62bc\u6216\u7f34\u7eb3\u62bc\u91d1\u540e\u83b7\u5f97\u9080\u8bf7\u597d\u53cb\u8d44\u683c\u54e6", Toast.LENGTH_SHORT).show();
        } else {
        	EventTracker.trackUserCenterItemInvite(from);
            from.startActivity(new Intent(from, InviteFriendActivity.class));
        }
	}
	
	/**
	 * 直接分享文本
	 */
	public static void startShare(final Context from, 
			int source, String title,
        	String content, String url) {
		// A text share passes null for both the thumbnail and the order id.
		startShare(from, source, title, content, url, null, null);
	}
	
	/**
	 * 直接分享图片
	 */
	public static void startShare(final Context from, 
			int source, String title, String content, 
			String url, String thumbImageUrl) {
		// An image share passes a null order id.
		startShare(from, source, title, content, url, thumbImageUrl, null);
	}

	/**
	 * Every extra is put even when null; the content is stored under the key "description", not
	 * "content".
	 */
	public static void startShare(final Context from, int source,
			String title, String content, String url, 
			String thumbImageUrl, String orderId) {
		Intent intent = new Intent(from, ShareActivity.class);
		intent.putExtra("source", source);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("description", content);
		intent.putExtra("thumbImage", thumbImageUrl);
		intent.putExtra("orderId", orderId);
		from.startActivity(intent);
	}

	public static void startRedPacket(final Context from) {
		Intent intent = new Intent(from, MyRedPacketActivity.class);
		from.startActivity(intent);
	}
	
	/**
	 * 打开普通web页面，不分享
	 */
	public static void startWebPage(final Context from, 
			final String url) {
		// Opens the page with an empty title and description and with sharing turned off.
		startWebPage(from, url, "", "", false);
	}
	
	/**
	 * 打开普通web页面，分享功能视参数而定
	 */
	public static void startWebPage(final Context from, 
			final String url, 
			final String title,
			final String desc,
			final boolean shareEnable) {
	
        Intent intent = new Intent(from, CommonWebActivity.class);
        intent.putExtra("url", url);
        // The title is stored under the key "content", and the description under "description".
        intent.putExtra("content", title);
        intent.putExtra("description", desc);
        intent.putExtra("shareEnable", shareEnable);
        from.startActivity(intent);
	}

	/**
	 * 启动押金卡界面
	 */
	public static void startDepositCard(Context context, ZhiMaFreeDepositInfo info) {
		Intent intent = new Intent(context, DepositCardActivity.class);
        intent.putExtra("info", info);
		context.startActivity(intent);		
	}
	
	public static void startDepositCardSuccess(Context context, ZhiMaFreeDepositInfo info) {
        Intent intent = new Intent(context, DepositCardSuccessActivity.class);
        intent.putExtra("info", info);
		context.startActivity(intent);
	}

	/**
	 * Handles a click on an ad by opening the page its skip type points to.
	 */
	public static void handleAdClick(Context from, AdInfo adInfo) {
		// Nothing opens for a null ad, an ad whose skip is not available, a link type with no
		// branch below, or a WEB link with an empty URL.
		if (adInfo != null && adInfo.isSkipAvailable()) {
			ActivityLinkType type = adInfo.getSkipType();
			String url = adInfo.getSkipUrl();
			
			if (type == ActivityLinkType.EVENT) {
				Intent intent = new Intent(from, CustomerEventActivity.class);
				from.startActivity(intent);
			} else if (type == ActivityLinkType.INVITE) {
				// Goes through startInviteFriend, so the same status check applies and a verified
				// user sees the toast instead of the invite screen.
				startInviteFriend(from);
			} else if (type == ActivityLinkType.RECHARGE) {
				Intent intent = new Intent(from, RechargeActivity.class);
				from.startActivity(intent);
			} else if (type == ActivityLinkType.WEB) {
				if (StringUtils.isEmpty(url)) {
					return;
				} else {
					Intent intent = new Intent(from,
							SkipWebActivity.class);
					intent.putExtra("url", url);
					from.startActivity(intent);
				}
			} 
		}
	}	
}
