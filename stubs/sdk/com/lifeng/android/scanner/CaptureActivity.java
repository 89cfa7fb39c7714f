// Stand-in for the com.lifeng.android.scanner QR scanner base screen (the camera, not served): no camera
// work. It shows the subclass's layout and keeps the scan and torch state; handleDecode(text) is the entry
// through which the camera would hand over decoded text, passed on as onScanResult(text, 1) unless paused.
package com.lifeng.android.scanner;

import android.os.Bundle;
import android.view.View;
import android.support.v7.app.AppCompatActivity;

public class CaptureActivity extends AppCompatActivity {

    /** A result read by the camera. */
    public static final int RESULT_TYPE_SCAN = 1;

    protected boolean flashlightOpen;
    private boolean scanPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    /** The layout to show; subclasses give their own. */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanPaused = false;
    }

    /** What the camera would hand over: passed on while scanning is not paused. */
    public void handleDecode(String text) {
        if (!scanPaused) {
            onScanResult(text, RESULT_TYPE_SCAN);
        }
    }

    public void onScanResult(String result, int rType) {
    }

    public void pauseScan() {
        scanPaused = true;
    }

    public void restartScan() {
        scanPaused = false;
    }

    public boolean isScanPaused() {
        return scanPaused;
    }

    /** Called when the rider chooses to type the number instead. */
    protected void onManualInput() {
    }

    /** The scanner screen's "type the number" button. */
    public void manualInput(View v) {
        onManualInput();
    }

    public void setFlashlight(boolean lightOn, boolean isTouched) {
        flashlightOpen = lightOn;
    }
}
