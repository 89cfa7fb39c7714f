/*
 * Entry point for the Alipay callback. It shows no screen of its own: it forwards the callback to
 * the flow named in MainApplication.pendingAlipayPermission and finishes immediately.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.logging.Logger;

public class AlipayEntryActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flow that launched the Alipay round trip is read from
        // MainApplication.pendingAlipayPermission. The callback URI is forwarded to that flow's
        // screen. Unknown states only log a stack trace.
        switch (MainApplication.pendingAlipayPermission) {
            case SIGN_IN: {
                Intent intent = new Intent(this, SignUpActivity.class);
                intent.setData(getIntent().getData());
                startActivity(intent);
            }
            break;
            case RED_PACKET_WITHDRAW: {
                Intent intent = new Intent(this, RedPacketWithdrawActivity.class);
                // CLEAR_TOP together with SINGLE_TOP brings an existing RedPacketWithdrawActivity
                // to the front and hands it this intent, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setData(getIntent().getData());
                startActivity(intent);
            }
            break;
            case CREDIT_AUTHORITY: {
                Intent intent = new Intent(this, FreeDepositActivity.class);
                intent.setData(getIntent().getData());
                startActivity(intent);
            }
            break;
            default: {
                Logger.logStackTrace();
            }
            break;
        }
        // finish runs after every branch, including the unknown-state one, so this screen never
        // stays on the back stack.
        finish();
    }
}
