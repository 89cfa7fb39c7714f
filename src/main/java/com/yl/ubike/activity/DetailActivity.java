/*
 * Displays a plain detail screen: it only inflates activity_detail over BaseActivity's setup, with
 * no state, input handling or network calls.
 */
package com.yl.ubike.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;

/**
 * <pre>
 *     desc   : 详情界面
 * </pre>
 */
public class DetailActivity extends BaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
    }
}
