package com.yl.ubike.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;

import com.yl.ubike.R;
import com.yl.ubike.analytics.StringUtils;

/**
 * The web page PageNavigator.startWebPage opens: EventWebActivity's page ("url", with "content" as
 * the title and share title and "description" as the share text), its share item shown only when
 * "shareEnable" is true.
 */
public class CommonWebActivity extends EventWebActivity {
    private boolean shareEnable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        shareEnable = getIntent().getBooleanExtra("shareEnable", false);
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("content");
        if (!StringUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.share).setVisible(shareEnable);
        return true;
    }
}
