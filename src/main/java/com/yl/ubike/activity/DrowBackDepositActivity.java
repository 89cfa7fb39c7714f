/*
 * Shows the deposit refund screen, filling the amount label from the "deposit" string extra, and
 * offers two View-taking click handlers: one opens the detail screen, the other closes this
 * screen.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.base.BaseActivity;

/**
 * <pre>
 *     desc   : 退押金界面
 * </pre>
 */
public class DrowBackDepositActivity extends BaseActivity {

    private TextView depositNumView;   //押金数额
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drow_back_deposit);
        depositNumView = findViewById(R.id.tv_drow_deposit_num);
        String depositNum = getIntent().getStringExtra("deposit");
        // When the extra is missing or empty the label keeps its layout text; otherwise "99" shows
        // as "99元".
        if(!StringUtils.isEmpty(depositNum)) {
            depositNumView.setText(depositNum + "元");
        }
    }

    public void mingxi(View view){
        startActivity(new Intent(this, DetailActivity.class));
    }

    public void finish(View view){
        finish();
    }
}
