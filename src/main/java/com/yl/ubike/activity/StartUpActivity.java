/*
 * Two kinds of event lead to goOn: the goOnRunnable posted on the handler, or a tap on the ad or
 * its countdown. The leaving flag lets only the first of them act, and goOn removes the pending
 * runnable. goOn chooses the next page from UserPrefs and UserSession, then finishes this one.
 * Location tracking starts at once so that a fix may exist by the time goOn reads it.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.yl.ubike.R;
import com.yl.ubike.ad.AdManager;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.location.GpsLocationManager;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.prefs.UserPrefs;
import com.yl.ubike.userinfo.UserSession;
import com.yl.ubike.widget.view.AdCountView;

/**
 * The launcher: shows the start-up ad kept from the last run, if any, with its countdown, then
 * goes on to the intro on first use, else home (with sign-in on top when nobody is signed in).
 * It also fetches the ad list, so the next start has the newest ad.
 */
public class StartUpActivity extends BaseActivity {

    /**
     * The same number drives the visible countdown and, multiplied by AdCountView.DELAY_MILLIS,
     * the delay before goOn runs, keeping the two in step.
     */
    private static final int AD_SECONDS = 3;

    private final Handler handler = new Handler();
    private final Runnable goOnRunnable = new Runnable() {
        @Override
        public void run() {
            goOn();
        }
    };
    /**
     * Set by the first goOn call; later calls from the timer or a second tap return at once, so
     * the next page is opened only once.
     */
    private boolean leaving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        disableStatusBarTint();
        GpsLocationManager.getInstance(getApplicationContext()).start();

        final AdManager adManager = AdManager.getInstance();
        // Both the ad flag and a loaded bitmap are required; without either, the ad is skipped and
        // goOn runs right away.
        if (adManager.hasLaunchAd() && adManager.getLaunchImage() != null) {
            ImageView adView = findViewById(R.id.iv_start_up_ad);
            adView.setImageBitmap(adManager.getLaunchImage());
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // goOn runs first, starting the next page and finishing this one, so the ad's
                    // own target started after it lands on top.
                    goOn();
                    PageNavigator.handleAdClick(StartUpActivity.this, adManager.getLaunchAdInfo());
                }
            });
            AdCountView countView = findViewById(R.id.acv_start_up_count);
            countView.setVisibility(View.VISIBLE);
            countView.startCountdown(AD_SECONDS);
            countView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goOn();
                }
            });
            handler.postDelayed(goOnRunnable, AD_SECONDS * AdCountView.DELAY_MILLIS);
        } else {
            // Posted rather than called directly, so goOn runs after onCreate has returned.
            handler.post(goOnRunnable);
        }
        adManager.fetchAdList();
    }

    private void goOn() {
        if (leaving) {
            return;
        }
        leaving = true;
        handler.removeCallbacks(goOnRunnable);
        // First use is marked done before the intro starts, so the intro is shown only once even
        // if it is left early.
        if (UserPrefs.isFirstUse()) {
            UserPrefs.markNotFirstUse();
            Intent intent = new Intent(this, WelcomeActivity.class);
            // The coordinates go as double extras only when a fix exists; otherwise
            // WelcomeActivity receives no lat or lng.
            if (GpsLocationManager.hasLocation()) {
                intent.putExtra("lat", GpsLocationManager.getLatitude().doubleValue());
                intent.putExtra("lng", GpsLocationManager.getLongitude().doubleValue());
            }
            startActivity(intent);
        } else if (UserSession.getInstance().isLoggedIn()) {
            PageNavigator.startMain(this, false);
        } else {
            PageNavigator.startMainWithSignUp(this, false);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable stops a pending goOn from opening a page after this activity is
        // gone, for example when the user leaves during the ad.
        handler.removeCallbacks(goOnRunnable);
        super.onDestroy();
    }
}
