/*
 * Builds the user-center screen. It has a header whose black toolbar fades in as the content
 * scrolls, and rows for wallet, coupons, membership, activity notices, version and verification
 * status. onCreate binds the views and fills them from cached UserSession values. Each onResume
 * then fires five independent requests, and their callbacks update those same views. loadUserInfo
 * also writes the fresh profile back into UserSession before redrawing from it. The remaining rows
 * only open other screens or web pages, most after logging an EventTracker event.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.analytics.AppUtils;
import com.yl.ubike.analytics.ColorUtils;
import com.yl.ubike.analytics.DateUtils;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.analytics.NumberFormatter;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.enums.Gender;
import com.yl.ubike.enums.UserStatus;
import com.yl.ubike.logging.Logger;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.MemberInfo;
import com.yl.ubike.network.data.response.CouponCountResponseData;
import com.yl.ubike.network.data.response.FetchEventReadStatusResponseData;
import com.yl.ubike.network.data.response.FetchUserInfoResponseData;
import com.yl.ubike.network.data.response.MemberInfoResponseData;
import com.yl.ubike.network.data.response.VersionResponse;
import com.yl.ubike.upgrade.UpdateChecker;
import com.yl.ubike.url.UrlConfig;
import com.yl.ubike.userinfo.UserSession;
import com.yl.ubike.widget.view.UserStatusView;

public class UserCenterActivity extends BaseActivity {
    /**
     * These are bound once in initViews, and every network callback writes into them. onCreate
     * runs before onResume, so the views exist before any request is started.
     */
    private TextView nameText, couponCountText, versionText, walletCountText;
    private ImageView avatarImage, eventNewImage, memberLogoImage, memberBecomeImage, versionIcon;
    private LinearLayout userStatusLayout, memberBecomeLayout;
    private TextView memberDateText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_center);
        disableStatusBarTint();

        //set title color
        titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        toolbar.setNavigationIcon(R.mipmap.ic_action_back_light);

        setupHeaderScroll();
        initViews();
        bindMenuClicks();
    }

    private void setupHeaderScroll() {
        final ScrollView scrollView = findViewById(R.id.sv_content);
        final ViewGroup headerLayout = findViewById(R.id.ll_header);
        // The toolbar starts fully transparent and the title hidden, so the header shows through
        // until the user scrolls.
        setHeaderAlpha(0F);

        //header background alpha animation follow scrollView
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Heights are read on every scroll event, so they reflect the laid-out sizes. The
                // hide distance is how far the header travels before it passes under the toolbar.
                // For example, a 600px header and a 150px toolbar give 450.
                int hideDistance = headerLayout.getHeight() - toolbar.getHeight();
                float alpha = (float) scrollView.getScrollY() / hideDistance;
                // With a hide distance of 450, a scrollY of 225 gives 0.5, and a scrollY of 450 or
                // more gives 1 or above.
                setHeaderAlpha(alpha);
            }
        });
    }

    private void setHeaderAlpha(float alpha) {
        titleView.setAlpha(alpha);
        // Values of 1 or more are capped at 255. For example, alpha 0.5 gives (int) 127.5 = 127, a
        // half-transparent black toolbar.
        int a = alpha >= 1 ? 255 : (int) (255 * alpha);
        toolbar.setBackgroundColor(Color.argb(a, 0, 0, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These run on every resume, not only at creation, so returning from the wallet, coupon or
        // verification screens shows current data. The five requests are independent, and their
        // callbacks may arrive in any order.
        loadUserInfo();
        loadMemberInfo();
        loadEventReadStatus();
        loadCouponCount();
        checkVersion();
    }

    private void loadMemberInfo() {
        ApiRequests.fetchMemberInfo(new ResponseCallback() {
            @Override
            public void onResult(ResultStatus resultStatus, BaseResponseData baseResponseData) {
                // A failed transport status is ignored without feedback. Only a server-side error
                // code shows a toast, in the else branch below.
                if (ResultStatus.SUCCESS == resultStatus) {
                    if (baseResponseData.isSuccessCode()) {
                        MemberInfo info = ((MemberInfoResponseData) baseResponseData).obj;
                        // There are three outcomes. If switchFlag is 2 and memberFlag is 2, the
                        // logo and end date are shown. If switchFlag is 2 with any other
                        // memberFlag, the join prompt is shown. If info is null or switchFlag is
                        // anything else, all three views are hidden.
                        if (info != null && info.switchFlag == 2) {
                            if (info.memberFlag == 2) {
                                //月卡
                                memberLogoImage.setVisibility(View.VISIBLE);
                                memberDateText.setVisibility(View.VISIBLE);
                                memberDateText.setText("有效期至：" + DateUtils.formatDate(info.endDate));
                                memberBecomeLayout.setVisibility(View.GONE);

                            } else {
                                //非月卡
                                memberLogoImage.setVisibility(View.INVISIBLE);
                                memberDateText.setVisibility(View.GONE);
                                memberBecomeLayout.setVisibility(View.VISIBLE);
                                // The cast requires the image's drawable to be an
                                // AnimationDrawable. start() runs its frames so the join prompt
                                // animates.
                                AnimationDrawable ad = (AnimationDrawable) memberBecomeImage.getDrawable();
                                ad.start();
                            }

                        } else {
                            //未开通
                            memberLogoImage.setVisibility(View.INVISIBLE);
                            memberDateText.setVisibility(View.GONE);
                            // INVISIBLE here keeps the prompt's space in the layout, unlike the
                            // GONE used for the date text.
                            memberBecomeLayout.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        ToastUtils.show(baseResponseData.msg);
                    }
                }
            }
        });
    }

    private void checkVersion() {
        // Sends the local version code. The reply's version is compared against the same code
        // below.
        new ApiRequests().checkVersion(AppUtils.getVersionCode(this), null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus resultStatus, BaseResponseData baseResponseData) {
                if (ResultStatus.SUCCESS == resultStatus) {
                    if (baseResponseData.isSuccessCode()) {
                        VersionResponse resData = (VersionResponse) baseResponseData;
                        if(resData.getObj() != null){
                            if(!StringUtils.isEmpty(resData.getObj().getVersion())){
                                // The server version must be a decimal integer string for
                                // parseInt. For example, server "12" with local code 12 counts as
                                // current and makes the icon non-clickable, while "13" shows the
                                // update icon and makes it clickable.
                                if(Integer.parseInt(resData.getObj().getVersion()) <= AppUtils.getVersionCode(UserCenterActivity.this)){
                                    //为最新版本
                                    versionIcon.setBackgroundResource(R.mipmap.version_new);
                                    versionIcon.setClickable(false);
                                }else{
                                    versionIcon.setBackgroundResource(R.mipmap.version_updata_icon);
                                    versionIcon.setClickable(true);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void loadCouponCount() {
        new ApiRequests().fetchCouponCount(null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus resultStatus, BaseResponseData resData) {
                if (ResultStatus.SUCCESS == resultStatus) {
                    // Checks the response type rather than isSuccessCode. A failed request or any
                    // other response type leaves the badge as it was.
                    if (resData instanceof CouponCountResponseData) {
                        CouponCountResponseData res = (CouponCountResponseData) resData;
                        // A missing or zero count hides the badge. For example, a count of 3 shows
                        // "3张".
                        if (res.obj != null && res.obj.coupons != 0) {
                            couponCountText.setVisibility(View.VISIBLE);
                            couponCountText.setText(res.obj.coupons + "张");
                        } else {
                            couponCountText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private void initViews() {
        nameText = findViewById(R.id.text_name_display);
        couponCountText = findViewById(R.id.tv_coupon_count);
        versionText = findViewById(R.id.tv_version_code);
        // If getVersionName returns null, this produces "Vnull". Non-release URL configs append
        // the test marker.
        String version = "V" + getVersionName();
        if (UrlConfig.isNonRelease()) {
            version += "（测试）";
        }
        versionText.setText(version);
        walletCountText = findViewById(R.id.tv_wallet_count);
        avatarImage = findViewById(R.id.image_avatar);
        eventNewImage = findViewById(R.id.iv_center_event_new);
        memberLogoImage = findViewById(R.id.iv_member_logo);
        memberDateText = findViewById(R.id.tv_member_date);
        memberBecomeLayout = findViewById(R.id.ll_member_become);
        memberBecomeImage = findViewById(R.id.iv_member_become);
        versionIcon = findViewById(R.id.iv_version_icon);
        // setOnClickListener makes the icon clickable. checkVersion later turns clicking off when
        // the server version is not newer than the installed one.
        versionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackUserCenterItemNewVersionUpdate(context);
                //发布版本信息比较
                UpdateChecker.checkUpdateWithDialog(UserCenterActivity.this);
            }
        });
        userStatusLayout = findViewById(R.id.ll_user_status);

        // Fills balance, avatar and verification rows from the cached session, so the screen has
        // content before loadUserInfo's reply arrives.
        setBalance(UserSession.getInstance().getBalance());
        updateAvatar(UserSession.getInstance().getGender());
        refreshUserStatus();
    }

    public String getVersionName() {
        String packageName = getPackageName();
        String versionName = null;
        try {
            // versionName stays null if the package lookup throws. The stack trace is printed and
            // null is returned.
            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
            Logger.error("version:" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取活动通知的读取状态
     */
    private void loadEventReadStatus() {
        // Requests read status with argument 0. A nonzero obj in the reply shows the new badge,
        // and zero hides it.
        new ApiRequests().fetchEventReadStatus(0, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus resultStatus, BaseResponseData baseResponseData) {
                if (ResultStatus.SUCCESS == resultStatus) {
                    if (baseResponseData.isSuccessCode()) {
                        if (baseResponseData instanceof FetchEventReadStatusResponseData) {
                            FetchEventReadStatusResponseData data = (FetchEventReadStatusResponseData) baseResponseData;
                            if (data.obj != 0) {
                                eventNewImage.setVisibility(View.VISIBLE);
                            } else {
                                eventNewImage.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 填充实名认证信息
     */
    private void refreshUserStatus() {
        // A null cached status leaves the row untouched, in whatever visibility the layout or an
        // earlier call set.
        UserStatus status = UserSession.getInstance().getAuthStatus();
        if (status != null) {
            UserStatusView statusView = findViewById(R.id.usv_user_status);

            //实名认证
            if (UserStatus.HasRealName == status) {
                userStatusLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.v_center_middle).setVisibility(View.VISIBLE);
                // Only this branch marks the status view as authenticated. The isVerified branch
                // shows the same row but never calls setUserStatus.
                statusView.setUserStatus(UserStatusView.STATUS_AUTHENTICATED);
                statusView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleUserStatusClick();
                            }
                        }
                );
            } else if (UserSession.isVerified()) {
                userStatusLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.v_center_middle).setVisibility(View.VISIBLE);
                statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleUserStatusClick();
                    }
                });
            } else {
                // When neither state holds, the row and its divider are removed from the layout.
                userStatusLayout.setVisibility(View.GONE);
                findViewById(R.id.v_center_middle).setVisibility(View.GONE);
            }
        }
    }

    private void handleUserStatusClick() {
        UserStatus status = UserSession.getInstance().getAuthStatus();

        if (status != null) {
            // isVerified is tested first, so when both it and HasRealName hold, a click opens
            // authentication rather than the deposit page.
            if (UserSession.isVerified()) {
                PageNavigator.startAuthentication(context, false);
            } else if (UserStatus.HasRealName == status) {
                PageNavigator.startDeposit(this);
            }
        }
    }

    /**
     * Each row logs its EventTracker event before navigating. The invite-friend row is the only
     * one that navigates without logging.
     */
    private void bindMenuClicks() {
        findViewById(R.id.view_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackUserCenterItemCustomerService(context);
                openCustomerService();
            }
        });

        findViewById(R.id.view_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackUserCenterItemSettings(context);
                openSettings();
            }
        });

        findViewById(R.id.view_gudie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackUserCenterItemUserGuide(context);
                openGuide();
            }
        });

        findViewById(R.id.view_consume_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackUserCenterItemMyOrder(context);
                openTripRecord();
            }
        });
        findViewById(R.id.rl_coupon_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackUserCenterItemMyCoupon(context);
                Intent intent = new Intent(UserCenterActivity.this, CouponListActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.view_invite_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.startInviteFriend(context);
            }
        });

        findViewById(R.id.view_consume_event).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.trackUserCenterItemMyActivity(context);
                openConsumeEvent();
            }
        });

        findViewById(R.id.view_my_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackUserCenterItemMyWallet(context);
                startActivity(new Intent(UserCenterActivity.this, MyWalletActivity.class));
            }
        });
    }

    /**
     * 点击我的车辆
     *
     * @param view current click view
     */
    public void onClickDevice(View view) {
        // A public method with a single View parameter is the form a layout's android:onClick
        // attribute needs. The view argument is not used.
        Intent intent = new Intent(context, MyDeviceListActivity.class);
        startActivity(intent);
    }

    /**
     * 点击我是会员
     *
     * @param view current click view
     */
    public void onClickMember(View view) {
        // Same onClick-attribute form as onClickDevice. It opens the member card web page from
        // UrlConfig.
        PageNavigator.startWebPage(context, UrlConfig.getMembercardUrl());
    }

    private void loadUserInfo() {
        ApiRequests.fetchUserInfo(null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus resultStatus, BaseResponseData baseResponseData) {
                if (ResultStatus.SUCCESS == resultStatus) {
                    if (baseResponseData.isSuccessCode()) {
                        FetchUserInfoResponseData data = (FetchUserInfoResponseData) baseResponseData;
                        //update uid and mobile
                        String uid = data.obj.guid;
                        String mobile = data.obj.phone;
                        UserSession.getInstance().setName(uid);
                        UserSession.getInstance().setMobile(mobile);

                        //update real name
                        String realName = data.obj.realName;
                        // Real name, status and gender are written only when present, so an empty
                        // or null field keeps the cached value instead of clearing it.
                        if (!StringUtils.isEmpty(realName)) {
                            UserSession.getInstance().setRealName(realName);
                        }

                        //update balance
                        float balance = data.obj.balance;
                        // Balance is always overwritten, unlike real name, status and gender.
                        UserSession.getInstance().setBalance(balance);

                        //缓存实名信息
                        UserStatus userStatus = data.obj.getUserStatus();
                        if (userStatus != null) {
                            UserSession.getInstance().setAuthStatus(userStatus);
                        }

                        //缓存性别
                        Gender gender = data.obj.getGenderType();
                        if (gender != null) {
                            UserSession.getInstance().setGender(gender);
                        }

                        //update UI
                        setUserName(UserSession.getInstance().getMobile());
                        setBalance(balance);
                        // This passes the reply's gender, not the cached one, so a null gender
                        // leaves the current avatar as it is.
                        updateAvatar(gender);
                        refreshUserStatus();
                    } else {
                        // On an error code, only the message is shown, and the session and views
                        // keep their cached values.
                        ToastUtils.show(baseResponseData.getMsg());
                    }
                }
            }
        });
    }

    private void setUserName(String mobile) {
        nameText.setText(StringUtils.formatDisplayName(mobile));
    }

    private void setBalance(float balance) {
        walletCountText.setText(NumberFormatter.formatDecimal(balance) + "元");
    }

    private void updateAvatar(Gender gender) {
        // Any non-null gender other than MALE or FEMALE gets the neutral default avatar. Null
        // changes nothing.
        if (gender != null) {
            //更新头像
            if (Gender.MALE == gender) {
                avatarImage.setImageDrawable(ColorUtils.getDrawable(R.mipmap.user_center_default_avatar_male));
            } else if (Gender.FEMALE == gender) {
                avatarImage.setImageDrawable(ColorUtils.getDrawable(R.mipmap.user_center_default_avatar_female));
            } else {
                avatarImage.setImageDrawable(ColorUtils.getDrawable(R.mipmap.user_center_default_avatar));
            }
        }
    }

    private void openCustomerService() {
        PageNavigator.startWebPage(context, UrlConfig.getContactUrl());
    }

    private void openConsumeEvent() {
        Intent intent = new Intent(this, CustomerEventActivity.class);
        startActivity(intent);
    }

    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    private void openGuide() {
        PageNavigator.startWebPage(context, UrlConfig.getUserGuideUrl());
    }

    private void openTripRecord() {
        Intent intent = new Intent(this, TripRecordActivity.class);
        startActivity(intent);
    }
}
