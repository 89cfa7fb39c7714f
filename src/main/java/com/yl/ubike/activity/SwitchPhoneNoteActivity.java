/*
 * Starts InputOldPhoneActivity for a result with request code 1 and finishes itself only when that
 * code comes back with RESULT_OK. Any other result leaves the note page open, so the rider can
 * start the change again from its button.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.yl.ubike.R;
import com.yl.ubike.base.BaseActivity;

/**
 * The note shown before the phone number is changed; its button starts the change at
 * InputOldPhoneActivity, and this page closes once the whole change has gone through.
 */
public class SwitchPhoneNoteActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_phone_note);
        findViewById(R.id.btn_switch_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SwitchPhoneNoteActivity.this,
                        InputOldPhoneActivity.class), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the button uses; a cancelled or failed change comes back here
        // without closing the page.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
