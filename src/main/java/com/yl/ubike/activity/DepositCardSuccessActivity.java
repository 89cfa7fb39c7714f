/*
 * Shows the result of a free-deposit card purchase from the ZhiMaFreeDepositInfo in the EXTRA_INFO
 * extra. A price of zero or below is shown as an activation with the amount hidden. A positive
 * price shows the amount paid, and both cases show the card's day count.
 */
package com.yl.ubike.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.network.data.other.ZhiMaFreeDepositInfo;

/**
 * 支付成功页面
 */
public class DepositCardSuccessActivity extends BaseActivity {
    public static final String EXTRA_INFO = "info";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_card_success);
        ZhiMaFreeDepositInfo info = (ZhiMaFreeDepositInfo) getIntent().getSerializableExtra(EXTRA_INFO);

        TextView payStatusTV = findViewById(R.id.tv_pay_status);
        TextView amountTV = findViewById(R.id.tv_amount);
        TextView amountSymbolTV = findViewById(R.id.tv_amount_symbol);
        TextView dayTV = findViewById(R.id.tv_day_count);

        // A price of 0 hides the amount and its symbol and uses the activation wording; a price of
        // 30 shows "30" with its symbol.
        if (info.freeDepositCardPrice <= 0){
            payStatusTV.setText("成功激活");
            amountTV.setVisibility(View.GONE);
            amountSymbolTV.setVisibility(View.GONE);
            dayTV.setText(String.format("恭喜您已成功激活%1$s天免押金特权", info.freeDepositCardDay));
        } else {
            payStatusTV.setText("支付成功");
            amountTV.setVisibility(View.VISIBLE);
            amountSymbolTV.setVisibility(View.VISIBLE);
            amountTV.setText(String.valueOf(info.freeDepositCardPrice));
            dayTV.setText(String.format("您已获得%1$s天免押金骑行资格", info.freeDepositCardDay));
        }
    }

    /**
     * Opens the main page and closes this one, so going back does not return to the success page.
     */
    public void onClickConfirm(View view) {
        PageNavigator.startMain(context, false);
        finish();
    }
}
