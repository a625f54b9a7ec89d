/*
 * Hosts a barcode scanning screen. onCreate edits the window's status bar flags, inflates a layout
 * looked up by name, wires a close button, then hands the barcode view to a ZXing CaptureManager
 * and starts decoding. The resume, pause, destroy, save-state and permission-result callbacks are
 * each forwarded to that manager after the superclass call. Key presses go to the barcode view
 * first.
 */
package com.sysaro.msdk.thirdSdk.scanCode;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.startobj.util.common.SOCommonUtil;

public class CustomCaptureActivity extends Activity {

    private CaptureManager mCaptureManager;
    private DecoratedBarcodeView mBarcodeView;
    private ImageView mBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView and only edits the window attributes, so it does not depend
        // on any inflated view.
        initWindow();
        setContentView(SOCommonUtil.getRes4Lay(this, "activity_zxing_layout"));

        initToolbar();

        mBarcodeView = findViewById(SOCommonUtil.getRes4Id(this, "zxing_barcode_scanner"));

        mCaptureManager = new CaptureManager(this, mBarcodeView);
        // Reads the scan options from the launching intent and restores any saved state; it must
        // run before decode() so decoding starts with those settings.
        mCaptureManager.initializeFromIntent(getIntent(), savedInstanceState);
        mCaptureManager.decode();
    }

    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // ORs the translucent-status flag into the existing flags so that no flag already set
            // is lost; the guard limits this to API 19 and up, where the flag exists.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | layoutParams.flags;
        }
    }

    private void initToolbar() {

        mBackBtn = findViewById(SOCommonUtil.getRes4Id(this, "ft_zxing_close_btn"));
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the click analytics event with the fixed value "2", then closes without
                // calling setResult, so the caller gets the default cancelled result.
                DotEventSend.customEventNumber(DotEvent.CLICK_SCAN_A_SCAN, "2");
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCaptureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCaptureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCaptureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mCaptureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the first chance at each key; only when it returns false does the
        // default Activity handling, such as Back, run.
        return mBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
