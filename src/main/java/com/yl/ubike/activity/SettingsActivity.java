/*
 * Settings screen that wires three controls: clearing cached data, opening the phone-number change
 * screen, and signing out after a confirmation dialog. Sign-out clears the user session, sets the
 * first-use preference, logs out of chat, and then returns to the main page.
 */
package com.yl.ubike.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.yl.ubike.R;
import com.yl.ubike.analytics.DialogUtils;
import com.yl.ubike.analytics.ToastUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.chat.ChatManager;
import com.yl.ubike.cache.FileCache;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.prefs.UserPrefs;
import com.yl.ubike.userinfo.UserSession;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.tv_clean_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clearing the cache covers both the stored search history and the chat cache; the
                // success toast follows as soon as both calls return.
                FileCache.clearSearchHistory();
                ChatManager.clearCache();
                ToastUtils.show(getResources().getString(R.string.settings_activity_clean_cache_success_tip));
            }
        });

        findViewById(R.id.tv_modify_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(SettingsActivity.this, SwitchPhoneNoteActivity.class));
            }
        });

        findViewById(R.id.btn_sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Sign-out is not done directly; signOut runs only from the listener passed to the
                // confirmation dialog built here.
                DialogUtils.showConfirmDialog(SettingsActivity.this,
                        "退出登录",
                        "确定退出登录？",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                signOut();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Local user state is cleared and chat is logged out before navigating, so the main page opens
     * with no signed-in session.
     */
    private void signOut() {
        UserSession.getInstance().clearSession();
        UserPrefs.markNotFirstUse();
        ChatManager.logout();
        PageNavigator.startMain(this, true);
    }

}
