/*
 * Shows the consume record screen by inflating its layout when created, leaving any further
 * behaviour to BaseActivity.
 */
package com.yl.ubike.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;

public class ConsumeRecordActivity extends BaseActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consume_record);
	}
}
