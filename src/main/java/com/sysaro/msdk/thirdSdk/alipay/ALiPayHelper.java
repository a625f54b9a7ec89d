/*
 * Runs an Alipay payment on a background thread and reports the outcome as a "PAY_STATUS_EVENT"
 * through ObserverManager. Both pay methods post the raw result map to one shared static Handler,
 * which turns resultStatus into a state of success, cancel or fail and dispatches it.
 */
package com.sysaro.msdk.thirdSdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.ui.activity.PayActivity;
import com.startobj.util.observer.ObserverManager;

import java.util.Map;

/**
 * 支付宝的处理类，处理发起支付宝支付请求的连接逻辑
 */
public class ALiPayHelper {

    /**
     * The only message code the handler recognizes; both pay methods tag their result with it.
     */
    private static final int SDK_PAY_FLAG = 1;
    private final static String TAG = "ALiPayHelper";
    private static ALiPayHelper mInstance;

    /**
     * Only toAlipayX needs the instance; toAliPay and the handler are static.
     */
    public static ALiPayHelper getInstance() {
        if (mInstance == null) {
            synchronized (ALiPayHelper.class) {
                if (mInstance == null) {
                    mInstance = new ALiPayHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * first initializes this class.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonObject payState = Json.object();
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payState.add("state", "success");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // "6001"用户中途取消，
                        payState.add("state", "cancel");
                    } else {
                        payState.add("state", "fail");
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                    }
                    break;
                }
                default:
                    break;
            }
            // Runs for every message, so a message with another what code dispatches an object
            // with no "state" key.
            ObserverManager.getInstance().DispatchObservers("PAY_STATUS_EVENT", payState);
        }
    };

    /**
     * 完整的符合支付宝参数规范的订单信息
     *
     * @param orderInfo 支付的订单信息
     */
    public static void toAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Takes the PayActivity instance from ActivityCollector, so this variant depends
                // on ActivityCollector holding one; toAlipayX takes the activity from the caller
                // instead.
                PayTask alipay = new PayTask(ActivityCollector.getActivity(PayActivity.class));
                // payV2 blocks until the payment finishes and returns the result map that
                // PayResult later reads.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 使用传入的Activity发起支付
     *
     * @param activity 当前调用支付方法的Activity
     */
    public void toAlipayX(final Activity activity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "-Runnable-->: " + Thread.currentThread().getName());
                //将activity的context传入到PayTask
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // Message.obtain(mHandler) reuses a pooled message already targeted at the
                // handler; the result then goes through the same handleMessage path as toAliPay.
                Message msg = Message.obtain(mHandler);
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }
}
