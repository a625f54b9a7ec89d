/*
 * Handles confirming a scanned login or payment QR code. On start it logs a scan-page event and
 * asks for the camera on Android 6.0 and later; on older versions it goes straight to a ZXing scan
 * shown in CustomCaptureActivity. The scanned text becomes scanToken and is posted to the QR data
 * endpoint. The reply's qrCodeType then selects a login-confirm fragment (1) or a pay-confirm
 * fragment (2). The public methods confirmLogin, closeScanPage, sendConfirmRequest and
 * convertToScanQRCodePage report the user's choice using that same token or restart scanning, so
 * they need a scan to have stored a token first.
 */
package com.sysaro.msdk.ui.activity;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.HttpCallBack;
import com.sysaro.msdk.conf.HttpUrl;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.BaseResp;
import com.sysaro.msdk.entity.QrCodeEntity;
import com.sysaro.msdk.thirdSdk.scanCode.CustomCaptureActivity;
import com.sysaro.msdk.ui.fragment.PayConfirmFragment;
import com.sysaro.msdk.ui.fragment.ScanLoginConfirmFragment;
import com.sysaro.msdk.util.FTUtil;
import com.sysaro.msdk.util.HttpUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.TreeMap;

public class ScanCodeXActivity extends FTBaseActivityX {
    /**
     * Only the camera is requested, under REQUEST_PERMISSION, which onRequestPermissionsResult
     * matches.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * 权限申请请求码
     */
    public static final int REQUEST_PERMISSION = 1;
    /**
     * 取消操作
     */
    public static final int ACTION_TYPE_CANCEL = 0;

    /**
     * 确认操作
     */
    public static final int ACTION_TYPE_CONFIRM = 1;

    /**
     * 扫码登录事件
     */
    public static final int EVENT_TYPE_LOGIN = 16;

    /**
     * 扫码支付事件
     */
    public static final int EVENT_TYPE_PAY = 17;

    private static final String TAG = "ScanCodeXActivity";

    private ScanLoginConfirmFragment confirmFragment;
    private PayConfirmFragment payConfirmFragment;

    /**
     * Starts empty so that sendConfirmRequest refuses to post until a scan has delivered content.
     */
    private String scanToken = "";

    @Override
    protected void initView() {
        DotEventSend.customEvent(DotEvent.SCAN_PAGE);
        // Runtime permission requests exist only from API 23; below that the camera permission is
        // granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS, REQUEST_PERMISSION);
        } else {
            openScanQRCodePage();
        }
    }

    @Override
    protected String getContentViewRes() {
        return "ft_activity_scan_code_x";
    }

    @Override
    protected void initIntent(Intent intent) {

    }

    /**
     * Only the first grant result is checked, which is enough because a single permission is
     * requested; an empty result array, as when the request is interrupted, counts as denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            boolean hasPermission = false;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
            if (hasPermission) {
                openScanQRCodePage();
            } else {
                // On denial the page closes and the SDK shows its permission-rejected dialog
                // instead of scanning.
                FTUtil.setFirstCamera(this);
                finish();
                SYSARO.getInstance().showPermissionRejectDialog();
            }
        }
    }

    /**
     * The scanner accepts any orientation and all barcode formats, and its prompt comes from the
     * ft_scan_code string.
     */
    private void openScanQRCodePage() {
        FTUtil.setFirstCamera(this);
        IntentIntegrator integrator = new IntentIntegrator(ScanCodeXActivity.this)
                .setOrientationLocked(false)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .setPrompt(getFTString("ft_scan_code"))
                .setCaptureActivity(CustomCaptureActivity.class);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes that are not the scanner's, so any
        // other result closes the page; null contents means the user left the scanner without a
        // code.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            finish();
        } else {
            if (result.getContents() == null) {
                toast("ft_scan_code_cancel");
                finish();
            } else {
                String content = result.getContents();
                Log.i(TAG, "scanToken received");
                // Saved before the request so that later confirm or cancel calls send the same
                // token.
                scanToken = content;
                requestQRCodeData(content);
            }
        }
    }

    /**
     * 请求扫码相关数据
     * <p>
     * 请求失败时关闭当前扫码页面。
     * <p>
     * 如果请求成功，那么返回的data中的字段为{@link QrCodeEntity}的对象，根据{@link QrCodeEntity#qrCodeType}字段的值，
     * 分别展示给用户 登录确认界面或者支付确认界面。
     */
    private void requestQRCodeData(String token) {
        // Common SDK parameters plus the token; the TreeMap keeps the keys sorted.
        TreeMap<String, Object> params = FTUtil.getCommonParamsX(this);
        params.put("qr_code_token", token);
        HttpUtils.getInstance().post(this, HttpUrl.AccountURL.GET_QR_CODE_DATA.url, params, new HttpCallBack<BaseResp<QrCodeEntity>>() {
            @Override
            public void onSuccess(BaseResp<QrCodeEntity> result) {
                QrCodeEntity entity = result.data;
                int qrCodeType = entity.qrCodeType;
                // Types other than 1 and 2 show nothing and leave the page open.
                switch (qrCodeType) {
                    case 1:
                        //显示确认页面即可，无其它额外信息
                        showConfirmPCLogin();
                        break;
                    case 2:
                        //显示支付信息
                        showPCConfirmPayInfo(entity);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A network failure or business error ends the scan page, so the user must start
                // again.
                finish();
            }

            @Override
            public void onBusiness(int errorCode, String msg, String requestCode) {
                super.onBusiness(errorCode, msg, requestCode);
                finish();
            }
        });
    }

    /**
     * Lazily creates one instance and reuses it, so repeated scans put the same fragment back into
     * the container.
     */
    private ScanLoginConfirmFragment getConfirmFragment() {
        if (confirmFragment == null) {
            synchronized (this) {
                if (confirmFragment == null) {
                    confirmFragment = new ScanLoginConfirmFragment();
                }
            }
        }
        return confirmFragment;
    }

    private PayConfirmFragment getPayConfirmFragment() {
        if (payConfirmFragment == null) {
            synchronized (this) {
                if (payConfirmFragment == null) {
                    payConfirmFragment = new PayConfirmFragment();
                }
            }
        }
        return payConfirmFragment;
    }

    /**
     * 显示确认PC端登录页面
     */
    private void showConfirmPCLogin() {
        FragmentManager manager = getFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        // Replaces whatever is in the "mFragment" container and records the change on the back
        // stack so it can be popped.
        transaction.replace(getResId("mFragment"), getConfirmFragment(), "confirmFragment");
        transaction.addToBackStack("confirmFragment");
        transaction.commit();
    }

    /**
     * 显示支付确认页面
     * @param bean 登录以及支付信息
     */
    private void showPCConfirmPayInfo(QrCodeEntity bean) {
        FragmentManager manager = getFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        PayConfirmFragment payFragment = getPayConfirmFragment();
        // Pay info and the token are set on the fragment before the transaction commits.
        payFragment.setPayInfo(bean);
        payFragment.setScanToken(scanToken);
        transaction.replace(getResId("mFragment"), payFragment, "payConfirmFragment");
        transaction.addToBackStack("payConfirmFragment");
        transaction.commit();
    }

    /**
     * 将支付信息确认页面切换为扫描二维码页面
     */
    public void convertToScanQRCodePage() {
        // The getter creates the fragment when needed, so the branch always runs; removeDepend is
        // called before the fragment is removed, and then scanning restarts.
        PayConfirmFragment fragment = getPayConfirmFragment();
        if (fragment != null) {
            fragment.removeDepend();

            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
        openScanQRCodePage();
    }

    /**
     * 关闭扫码页面
     */
    public void closeScanPage() {
        // Posts a login cancel without an order number and closes at once, without waiting for the
        // reply.
        sendConfirmRequest(ScanCodeXActivity.EVENT_TYPE_LOGIN, ScanCodeXActivity.ACTION_TYPE_CANCEL, null);
        finish();
    }

    /**
     * 执行确认登录的操作
     */
    public void confirmLogin() {
        // The page closes only when this confirmation's request finishes, whether by success,
        // failure or business error.
        sendConfirmRequest(ScanCodeXActivity.EVENT_TYPE_LOGIN, ScanCodeXActivity.ACTION_TYPE_CONFIRM, null);
    }

    /**
     * 发送二维码确认请求
     *
     * @param eventType   事件类型：16-登录，17-支付
     * @param actionType  操作类型，取消或者确认
     * @param orderNumber 事件订单号，仅在非空时发送
     */
    public void sendConfirmRequest(int eventType, int actionType, String orderNumber) {
        // Without a token from a prior scan nothing is posted and no callback runs.
        if (TextUtils.isEmpty(scanToken)) {
            Log.e(TAG, "sendConfirmRequest: scanToken is null!!! please check code or data!!!");
            return;
        }
        TreeMap<String, Object> params = FTUtil.getCommonParamsX(this);
        params.put("qr_code_token", scanToken);
        // Sends 0 for cancel or 1 for confirm.
        params.put("result", actionType);
        if (!TextUtils.isEmpty(orderNumber)) {
            params.put("out_trade_no", orderNumber);
        }
        HttpUtils.getInstance().postNotState(this, HttpUrl.AccountURL.CONFIRM_QR_CODE_EVENT.url, params, new HttpCallBack<BaseResp<QrCodeEntity>>() {
            @Override
            public void onSuccess(BaseResp<QrCodeEntity> result) {
                // Only a confirmed login closes the page from these callbacks; cancels and pay
                // events leave the activity as it is.
                if (actionType == ACTION_TYPE_CONFIRM && eventType == EVENT_TYPE_LOGIN) {
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.w(TAG, "二维码确认接口请求错误，actionType:" + actionType + ",orderNumber:" + orderNumber);
                if (actionType == ACTION_TYPE_CONFIRM && eventType == EVENT_TYPE_LOGIN) {
                    finish();
                }
            }

            @Override
            public void onBusiness(int errorCode, String msg, String requestCode) {
                super.onBusiness(errorCode, msg, requestCode);
                if (actionType == ACTION_TYPE_CONFIRM && eventType == EVENT_TYPE_LOGIN) {
                    finish();
                }
            }
        });
    }

}
