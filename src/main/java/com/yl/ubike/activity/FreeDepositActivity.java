/*
 * Shows the outcome of the ZhiMa credit deposit waiver and routes the user onward. onCreate
 * renders an optional reward banner, then starts a 3-second timer. When it finishes, it picks one
 * result source: a response passed in the "info" extra, a callback URI containing "zmxy" whose
 * query goes to the server, or a plain server query. Each source ends in handleResult, which on a
 * success code stores depositInfo and builds the result view. The operate and free buttons then
 * read depositInfo to choose the main screen, deposit payment, the deposit card page or a
 * privilege request.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.EventTracker;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.dialog.DialogUtils;
import com.yl.ubike.enums.UserStatus;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.prefs.UserPrefs;
import com.yl.ubike.userinfo.UserSession;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.ZhiMaFreeDepositInfo;
import com.yl.ubike.network.data.request.FreeDepositPrivilegeRequestData;
import com.yl.ubike.network.data.response.ZhiMaFreeDepositResponseData;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;

/**
 * <pre>
 *     desc   : 免押金界面
 * </pre>
 */
public class FreeDepositActivity extends BaseActivity {

    /**
     * Key for a ready ZhiMaFreeDepositResponseData a caller may pass; when present the timer uses
     * it instead of querying the server.
     */
    public static final String EXTRA_INFO = "info";

    /**
     * Null until handleResult sees a success code; every button handler and showDepositResult read
     * it.
     */
    private ZhiMaFreeDepositInfo depositInfo;

    /**
     * Kept so onDestroy can cancel it before onFinish fires.
     */
    private CountDownTimer resultTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_deposit);
        int rewardCount = UserPrefs.getDepositRewardCount();
        TextView rewardTipsView = findViewById(R.id.tv_reward_tips);
        // With a count of 0 or less the banner is hidden rather than showing a zero count.
        if (rewardCount > 0) {
            String rewardTips = String.format("还差一步，完成后立即获得%1$s张骑行券", rewardCount);
            SpannableString spannableString = new SpannableString(rewardTips);
            // Offset 12 is where the count starts, after the twelve fixed characters; with a count
            // of 3 the colour covers "3张骑行券".
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_main_theme)),
                    12, rewardTips.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The larger font covers only the count, from offset 12 to the first "张": for 3 that
            // is 12 to 13, for 10 it is 12 to 14.
            int numIndex = rewardTips.indexOf("张");
            spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font20)),
                    12, numIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            rewardTipsView.setText(spannableString);
        } else {
            rewardTipsView.setVisibility(View.GONE);
        }
        waitAndFetchResult();
    }

    public void onClickOperate(View view) {
        // An amount of 0 or less means the whole deposit is waived, so the user goes straight to
        // the main screen. Otherwise the rest must be paid. That is tracked as a partial waiver
        // when nonAmount is above 0, else as a failure.
        if (depositInfo.amount <= 0) {
            EventTracker.trackDepositFreeTotal(context);
            PageNavigator.startMain(this, false);
        } else {
            if (depositInfo.nonAmount > 0) {
                EventTracker.trackDepositFreePartly(context);
            } else {
                EventTracker.trackDepositFreeFail(context);
            }
            goToDeposit();
        }
    }

    public void onClickFree(View view) {
        // Only plan 1 with a free card (price 0 or less) confirms through a dialog and requests
        // the privilege directly. A paid card, or plan 2, opens the deposit card page instead.
        if (depositInfo.freeDepositPlan == 1 && depositInfo.freeDepositCardPrice <= 0) {
            DialogUtils.showFreeDepositDialog(context, depositInfo.freeDepositCardPrice, depositInfo.freeDepositCardDay, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFreeDepositPrivilege();
                }
            });
        } else {
            PageNavigator.startDepositCard(context, depositInfo);
        }
    }

    private void applyFreeDepositPrivilege() {
        FreeDepositPrivilegeRequestData requestData = new FreeDepositPrivilegeRequestData();
        requestData.freeDepositCardToken = depositInfo.freeDepositCardToken;
        ApiRequests.requestFreeDepositPrivilege(requestData, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData result) {
                // A granted privilege marks the user Normal, opens the success page and closes this
                // one. A refusal shows the server's message; a transport failure, RequestHelper's.
                if (ResultStatus.SUCCESS != status) {
                    return;
                }
                if (!result.isSuccessCode()) {
                    ToastUtils.show(result.getMsg());
                    return;
                }
                UserSession.getInstance().setAuthStatus(UserStatus.Normal);
                PageNavigator.startDepositCardSuccess(context, depositInfo);
                finish();
            }
        });
    }

    /**
     * 芝麻信用免押金：等待3秒后再请求接口查询免押金结果
     */
    private void waitAndFetchResult() {
        // 3000 ms in total with 1000 ms ticks; ticks do nothing, so only onFinish matters.
        resultTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // An intent-supplied response is handled as a confirmed status.
                ZhiMaFreeDepositResponseData responseData = (ZhiMaFreeDepositResponseData) getIntent().getSerializableExtra(EXTRA_INFO);
                if (responseData != null) {
                    handleResult(ResultStatus.SUCCESS, responseData, true);
                } else {
                    Uri data = getIntent().getData();
                    // Everything from the first "?" on is forwarded, "?" included:
                    // "...zmxy...?a=1" sends "?a=1", and a URI without "?" sends an empty string.
                    if (data != null && data.toString().contains("zmxy")) {
                        int index = data.toString().indexOf("?");
                        String query = index == -1 ? "" : data.toString().substring(index);
                        queryZhimaAuthResult(query);
                    } else {
                        // Fallback query, handled as unconfirmed so nonAmount stays as returned.
                        queryFreeDeposit();
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a pending onFinish from starting a request after the screen is
        // destroyed.
        resultTimer.cancel();
    }

    public void queryFreeDeposit() {
        new ApiRequests().fetchZhimaFreeDeposit(null, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData result) {
                handleResult(status, result, false);
            }
        });
    }

    private void queryZhimaAuthResult(String queryString) {
        ApiRequests.fetchFreeDepositAppCallback(queryString, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData result) {
                // Confirmed like the intent extra, so nonAmount is replaced by freeAmount.
                handleResult(status, result, true);
            }
        });
    }

    private void handleResult(ResultStatus status, BaseResponseData result, boolean isStatusConfirmed) {
        // A transport failure closes the screen without a toast of its own.
        if (ResultStatus.SUCCESS != status) {
            finish();
        } else if (!result.isSuccessCode()) {
            ToastUtils.show(result.getMsg());
            //免押金失败后如果还没有认证, 需要跳到填写基本信息页面
            if (UserStatus.HasRealName != UserSession.getInstance().getAuthStatus()) {
                PageNavigator.startAuthentication(context, true);
            }
            finish();
        } else {
            //未认证的需要把认证状态设置上
            if (UserStatus.HasRealName != UserSession.getInstance().getAuthStatus()) {
                UserSession.getInstance().setAuthStatus(UserStatus.HasRealName);
            }
            depositInfo = ((ZhiMaFreeDepositResponseData) result).obj;
            if (isStatusConfirmed) {
                // 需要把免押情况设置一下
                depositInfo.nonAmount = depositInfo.freeAmount;
            }
            showDepositResult();
        }
    }

    private void showDepositResult() {
        findViewById(R.id.ll_free_deposit_applying).setVisibility(View.GONE);
        findViewById(R.id.ll_free_deposit_result).setVisibility(View.VISIBLE);
        TextView labelView = findViewById(R.id.tv_free_deposit_result_label);
        TextView resultView = findViewById(R.id.tv_free_deposit_result);
        Drawable drawable;
        Button button = findViewById(R.id.btn_operate);
        // Three exclusive outcomes set the icon, button text, label and message. When nothing is
        // left to pay the user is marked Normal. When some was waived the button asks for the
        // rest. When nothing was waived it asks for the full amount.
        if (depositInfo.amount <= 0) {
            UserSession.getInstance().setAuthStatus(UserStatus.Normal);
            UserSession.getInstance().setAuthStatus(UserStatus.Normal);
            drawable = ContextCompat.getDrawable(this, R.mipmap.ic_free_deposit_total);
            button.setText("立刻用车");
            labelView.setText("恭喜您");
            String content = String.format("根据您的芝麻信用分\n已为您减免 %1$s 元押金", depositInfo.nonAmount);
            // The span starts two past "免", skipping the space, and stops before the last four
            // characters " 元押金". For 99 it covers just "99".
            resultView.setText(applyAbsoluteSize(content, content.indexOf("免") + 2, content.length() - 4));
        } else if (depositInfo.nonAmount > 0) {
            drawable = ContextCompat.getDrawable(this, R.mipmap.ic_free_deposit_part);
            button.setText(String.format("支付剩余 %1$s 元押金", depositInfo.amount));
            labelView.setText("恭喜您");
            String content = String.format("根据您的芝麻信用分\n已为您减免 %1$s 元押金", depositInfo.nonAmount);
            resultView.setText(applyAbsoluteSize(content, content.indexOf("免") + 2, content.length() - 4));
        } else {
            drawable = ContextCompat.getDrawable(this, R.mipmap.ic_free_deposit_zero);
            button.setText("立即支付");
            labelView.setText("很遗憾");
            String content = String.format("您的芝麻信用分不足或有违规行为\n需支付 %1$s 元押金", depositInfo.amount);
            // Same bounds around "付": two past it skips "付 ", and dropping " 元押金" leaves only the
            // amount.
            resultView.setText(applyAbsoluteSize(content, content.indexOf("付") + 2, content.length() - 4));
        }
        // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        labelView.setCompoundDrawables(null, drawable, null, null);

        Button freeButton = findViewById(R.id.btn_free);
        // Shown only for plans 1 and 2. A free card advertises its trial days, and a paid card
        // gets a plan-specific label.
        if (depositInfo.freeDepositPlan == 1 || depositInfo.freeDepositPlan == 2) {
            freeButton.setVisibility(View.VISIBLE);
            if (depositInfo.freeDepositCardPrice <= 0) {
                freeButton.setText(String.format("体验%1$s天免押金［限时］", depositInfo.freeDepositCardDay));
            } else {
                if (depositInfo.freeDepositPlan == 1) {
                    freeButton.setText("我要继续免押金［限时］");
                } else {
                    freeButton.setText("我要全免押金［限时］");
                }
            }
        } else {
            freeButton.setVisibility(View.GONE);
        }
    }

    private SpannableString applyAbsoluteSize(String content, int start, int end) {
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font24)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    private void goToDeposit() {
        Intent intent = new Intent(this, DepositActivity.class);
        // DepositActivity gets the remaining amount under "amount"; finishing keeps Back from
        // returning to this result.
        intent.putExtra("amount", depositInfo.amount);
        startActivity(intent);
        finish();
    }
}
