/*
 * Manual entry screen for an eleven-character bike number typed one character per field, with a
 * torch toggle in the menu. BikeNumberInput.bind wires the fields, tip view and layout, and its
 * static input field holds the assembled text that confirm reads and onDestroy clears. The torch
 * is driven by opening the camera here and running a preview on a dummy SurfaceTexture in torch
 * flash mode. lightOn and MainApplication.isFlashlightOn track the light so the scanner can
 * restore it, and the camera is released in onPause so the scanner can open it again.
 */
package com.yl.ubike.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yl.ubike.R;
import com.yl.ubike.analytics.BikeNumberInput;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class QRInputIdActivity extends BaseActivity {

    /**
     * Filled in character order, so index 0 is the first character and index 10 the eleventh.
     */
    private List<EditText> bikeNumInputs = new ArrayList<>();
    private LinearLayout bikeNumLayout;

    private MenuItem lightMenuItem;
    private boolean lightOn;
    private Camera camera;
    private SurfaceTexture previewTexture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrinputid);
        disableStatusBarTint();
        bikeNumLayout = findViewById(R.id.ll_bike_num);
        initInputs();
    }

    private void initInputs() {
        bikeNumInputs.add(findViewById(R.id.et_bike_num_one));
        bikeNumInputs.add(findViewById(R.id.et_bike_num_two));
        bikeNumInputs.add(findViewById(R.id.et_bike_num_three));
        bikeNumInputs.add(findViewById(R.id.et_bike_num_four));
        bikeNumInputs.add(findViewById(R.id.et_bike_num_five));
        bikeNumInputs.add(findViewById(R.id.et_bike_num_six));
        bikeNumInputs.add(findViewById(R.id.et_bike_num_seven));
        bikeNumInputs.add(findViewById(R.id.et_bike_num_eight));
        bikeNumInputs.add(findViewById(R.id.et_bike_num_nine));
        bikeNumInputs.add(findViewById(R.id.et_bike_num_ten));
        bikeNumInputs.add(findViewById(R.id.et_bike_num_eleven));

        // The first field gets focus so typing starts at the first character.
        bikeNumInputs.get(0).setFocusable(true);
        bikeNumInputs.get(0).setFocusableInTouchMode(true);
        bikeNumInputs.get(0).requestFocus();

        BikeNumberInput.bind(findViewById(R.id.tv_input_tips), bikeNumInputs, this,
                bikeNumLayout);
    }

    public void confirm(View v) {
        // Only exactly eleven characters are accepted; ten, for example, shows the format toast
        // and keeps the screen open. The result goes back under "carId", which the scanner reads
        // for request 1, with the torch state copied to the shared flag.
        if (!StringUtils.isEmpty(BikeNumberInput.input) && BikeNumberInput.input.length() == 11) {
            Intent intent = new Intent();
            intent.putExtra("carId", BikeNumberInput.input);
            MainApplication.isFlashlightOn = lightOn;
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, "请输入正确的编号格式", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // lightMenuItem is null until the menu is created, and setFlashLight needs it. The shared
        // flag keeps the torch state the scanner takes over when it resumes.
        if (lightMenuItem != null) {
            // setFlashLight(false) also writes false to the shared flag, so the state from before
            // is saved and written back afterwards.
            boolean torchState = lightOn;
            setFlashLight(false);
            MainApplication.isFlashlightOn = torchState;
        }
        // The camera is opened only for the torch and is released here, before the scanner
        // resumes and opens it. turnOffFlash stops the preview but keeps it open.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static input is cleared so the next opening of this screen starts empty.
        BikeNumberInput.input = "";
        if (previewTexture != null) {
            previewTexture.release();
        }
    }

    private void setFlashLight(boolean isOpen) {
        // Both flags are set before the camera call so that a failure in turnOnFlash can set them
        // back to false, and the icon then reads lightOn to show the closed state.
        MainApplication.isFlashlightOn = isOpen;
        lightOn = isOpen;
        if (isOpen) {
            turnOnFlash();
            lightMenuItem.setIcon(lightOn ? R.mipmap.ic_action_scan_light_open
                    : R.mipmap.ic_action_scan_light_closed);
        } else {
            turnOffFlash();
            lightMenuItem.setIcon(R.mipmap.ic_action_scan_light_closed);
        }
    }

    /**
     * Torch mode takes effect only while a preview runs, and a preview needs a target, hence the
     * SurfaceTexture. It is made once and reused, and any failure, such as a busy camera or no
     * flash, is logged and leaves the light marked off.
     */
    private void turnOnFlash() {
        try {
            if (camera == null) {
                camera = Camera.open();
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            if (previewTexture == null) {
                previewTexture = new SurfaceTexture(0);
            }
            camera.setPreviewTexture(previewTexture);
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            Logger.error("", "" + e.toString());
            lightOn = MainApplication.isFlashlightOn = false;
        }
    }

    private void turnOffFlash() {
        try {
            // With no open camera this throws, and the empty catch makes turning the light off a
            // no-op; the camera stays open until onPause.
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qr_input_id, menu);
        lightMenuItem = menu.findItem(R.id.action_light);
        // The torch is restored here, not in onCreate, because setFlashLight needs lightMenuItem,
        // which exists only once the menu is inflated.
        boolean isOpen = getIntent().getBooleanExtra("isFlashlightOpen", false);
        if (isOpen) {
            setFlashLight(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_light:
                setFlashLight(!lightOn);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
