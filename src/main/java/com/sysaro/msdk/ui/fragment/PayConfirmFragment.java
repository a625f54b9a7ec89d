/*
 * Shows a payment order taken from a scanned QR code and lets the user pay it with Alipay or
 * WeChat. The host must call setPayInfo before the view is created, because onViewCreated reads
 * qrCodeEntity with no null check. The host must also call setScanToken before a pay tap, because
 * the confirm step needs the token. A pay tap first posts the order details to get a payment
 * order, then posts a confirmation carrying the scan token, and only when that confirmation
 * succeeds hands the order to the Alipay or WeChat helper. The final outcome comes back later as a
 * PAY_STATUS_EVENT signal, handled by an observer that onViewCreated registers and onDestroy
 * removes.
 */
package com.sysaro.msdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.HttpCallBack;
import com.sysaro.msdk.conf.HttpUrl;
import com.sysaro.msdk.entity.AlipayEntity;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.BaseResp;
import com.sysaro.msdk.entity.QrCodeEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.entity.WechatPayEntity;
import com.sysaro.msdk.thirdSdk.alipay.ALiPayHelper;
import com.sysaro.msdk.thirdSdk.wechat.WXApiHelper;
import com.sysaro.msdk.ui.activity.ScanCodeXActivity;
import com.sysaro.msdk.util.FTUtil;
import com.sysaro.msdk.util.HttpUtils;
import com.sysaro.msdk.util.JitterUtils;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.observer.Observer;
import com.startobj.util.observer.ObserverManager;
import com.startobj.util.observer.Singal;
import com.startobj.util.toast.SOToastUtil;

import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayConfirmFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "PayConfirmFragment";

    /**
     * Order shown and paid by this screen, set through setPayInfo; every pay request copies its
     * product, amount, callback and payOrderId fields.
     */
    private QrCodeEntity qrCodeEntity;
    /**
     * Sent as qr_code_token in the confirm call; if it is empty, the confirm step logs an error,
     * releases the request guard and starts no payment.
     */
    private String scanToken;
    /**
     * Shared registry that delivers PAY_STATUS_EVENT signals to the observer registered in
     * onViewCreated.
     */
    private ObserverManager mObserverManager = ObserverManager.getInstance();

    private FrameLayout btnAlipay;
    private FrameLayout btnWechatPay;

    private TextView mPrice;
    private TextView mUserName;
    private TextView mBuyProduct;
    private TextView mOrderNumber;

    /**
     * Keeps one pay request in flight at a time. It is set by compareAndSet in the two request
     * methods and cleared in onComplete of the confirm call, or as soon as a step before it fails.
     */
    private AtomicBoolean isRequestPayInfo = new AtomicBoolean(false);
    /**
     * Order number from the latest order response: Alipay's orderNumber or WeChat's outTradeNo;
     * removeDepend clears it.
     */
    private String orderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getResLayout("ft_fragment_pay_confirm");
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View backView = view.findViewById(getResId("iv_back"));
        backView.setOnClickListener(this);

        btnAlipay = view.findViewById(getResId("btn_alipay"));
        btnWechatPay = view.findViewById(getResId("btn_wechat_pay"));
        btnAlipay.setOnClickListener(this);
        btnWechatPay.setOnClickListener(this);

        //价格
        mPrice = view.findViewById(getResId("tv_price"));
        String currency = qrCodeEntity.currency;
        // The amount is kept in hundredths of the unit, so an amount of 1999 with currency "¥" is
        // shown as "¥19.99".
        double amount = qrCodeEntity.amount / 100.0;
        String priceText = String.format("%.2f", amount);
        priceText = currency + priceText;
        mPrice.setText(priceText);
        //用户名
        mUserName = view.findViewById(getResId("tv_user_name"));
        mUserName.setText(qrCodeEntity.roleName);
        //购买产品
        mBuyProduct = view.findViewById(getResId("tv_buy_product"));
        mBuyProduct.setText(qrCodeEntity.productSubject);
        //订单号
        mOrderNumber = view.findViewById(getResId("tv_order_number"));
        // The order number label shows the callback field, the same value sent as callback in both
        // order requests.
        mOrderNumber.setText(qrCodeEntity.callback);

        // The observer is keyed by mPrice, and removeDepend passes the same view when
        // unregistering, so mPrice must not be reassigned in between.
        mObserverManager.RegisterObserver("PAY_STATUS_EVENT", new Observer(mPrice) {
            @Override
            public void Invoke(Singal singal) {
                // A signal with no state counts as a cancel; a state other than success, cancel or
                // fail is ignored.
                String state = singal.GetBody().getString("state", "cancel");
                switch (state) {
                    case "success":
                        // 成功关闭界面
                        getActivity().finish();

                        showSuccessDialog();
                        break;
                    case "cancel":
                        SOToastUtil.toastShow(getActivity(), getResString("ft_pay_cancel"));
                        break;
                    case "fail":
                        SOToastUtil.toastShow(getActivity(), getResString("ft_pay_failure"));
                        break;
                }
            }
        });
    }

    public void setScanToken(String scanToken) {
        this.scanToken = scanToken;
    }

    /**
     * 显示支付成功弹框
     */
    private void showSuccessDialog() {
        // Strings are resolved against the SDK's root activity, which remains available after this
        // fragment's activity is finished on success.
        Activity rootActivity = SYSARO.getInstance().getRootActivity();
        final int guestProp = SOCommonUtil.getRes4Str(rootActivity, "ft_guest_propmt");
        final int payHint = SOCommonUtil.getRes4Str(rootActivity, "ft_pay_success_hint");
        final int confirm = SOCommonUtil.getRes4Str(rootActivity, "ft_confirm");
        SingleDialog.Builder builder = new SingleDialog.Builder(getActivity())
                .setTitle(rootActivity.getString(guestProp))
                .setContent(rootActivity.getString(payHint))
                .setConfirmText(rootActivity.getString(confirm))
                .setWidthDp(300);
        // showAllowingStateLoss lets the dialog appear even after the activity's state has been
        // saved.
        builder.build().showAllowingStateLoss(rootActivity);
    }

    public void setPayInfo(QrCodeEntity qrCodeEntity) {
        this.qrCodeEntity = qrCodeEntity;
    }

    @Override
    public void onClick(View v) {
        // Taps that JitterUtils judges too close together are dropped before any request is sent.
        if (JitterUtils.isJitter(getActivity(), v)) {
            return;
        }
        if (v.getId() == getResId("iv_back")) {
            // Going back first reports status 0 for the pay event through the host, then returns
            // to the scanner; both calls cast the host to ScanCodeXActivity.
            setOrderStatus(0);
            ScanCodeXActivity activity = (ScanCodeXActivity) getActivity();
            activity.convertToScanQRCodePage();
        } else if (v.getId() == getResId("btn_alipay")) {
            requestAlipayOrderNumber();
        } else if (v.getId() == getResId("btn_wechat_pay")) {
            requestWechatOrderNumber();
        }

    }

    /**
     * 请求支付宝订单号
     */
    private void requestAlipayOrderNumber() {
        // A tap that arrives while a request is running is ignored; this also blocks a WeChat tap
        // during an Alipay request, and the reverse.
        if (!isRequestPayInfo.compareAndSet(false, true)) return;
        AppConfigEntity.Way way = FTUtil.getAppConfigEntity().getPayWay(AppConfigEntity.PayType.PAY_WAY_ALIPAY_APP);
        // With no Alipay app payment way configured, the guard is released at once and the tap
        // does nothing.
        if (way == null) {
            isRequestPayInfo.set(false);
            return;
        }
        final UserEntity userEntity = FTUtil.getUserEntity();
        // The common parameters come first, then the order fields; the TreeMap keeps all keys in
        // sorted order.
        TreeMap<String, Object> params = FTUtil.getCommonParamsX(getActivity());
        params.put("access_token", userEntity.getAccessToken());
        params.put("pay_way_id", Integer.valueOf(way.getId()));
        params.put("product_id", qrCodeEntity.productId);
        params.put("review", qrCodeEntity.review);
        params.put("product_subject", qrCodeEntity.productSubject);
        params.put("amount", qrCodeEntity.amount);
        params.put("callback", qrCodeEntity.callback);
        params.put("out_trade_no", qrCodeEntity.payOrderId);

        HttpUtils.getInstance().post(getActivity(), HttpUrl.PayURL.GET_ALIPAY_ORDER_ID.url, params, new HttpCallBack<BaseResp<AlipayEntity>>() {
            @Override
            public void onSuccess(BaseResp<AlipayEntity> resp) {
                AlipayEntity data = resp.data;
                String orderInfo = data.result; //支付宝返回的订单信息
                orderId = data.orderNumber;

                // The guard stays set after this point; the confirm call releases it in
                // onComplete, or releases it at once if the scan token is empty.
                sendPayConfirmRequest(PAY_TYPE_ALIPAY, way.getId(), orderInfo, null);
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                // Releasing the guard on a network failure or a business error lets the user tap
                // again.
                isRequestPayInfo.set(false);
            }

            @Override
            public void onBusiness(int errorCode, String msg, String requestCode) {
                super.onBusiness(errorCode, msg, requestCode);
                isRequestPayInfo.set(false);
            }
        });
    }

    /**
     * 请求微信订单号
     */
    private void requestWechatOrderNumber() {
        if (!isRequestPayInfo.compareAndSet(false, true)) return;
        AppConfigEntity.Way way = FTUtil.getAppConfigEntity().getPayWay(AppConfigEntity.PayType.PAY_WAY_WECHAT_APP);
        // With no WeChat app payment way configured, the guard is released and nothing is sent.
        if (way == null) {
            isRequestPayInfo.set(false);
            return;
        }
        final UserEntity userEntity = FTUtil.getUserEntity();
        TreeMap<String, Object> params = FTUtil.getCommonParamsX(getActivity());
        params.put("access_token", userEntity.getAccessToken());
        params.put("pay_way_id", Integer.valueOf(way.getId()));
        params.put("product_id", qrCodeEntity.productId);
        params.put("review", qrCodeEntity.review);
        params.put("product_subject", qrCodeEntity.productSubject);
        params.put("amount", qrCodeEntity.amount);
        params.put("callback", qrCodeEntity.callback);
        params.put("out_trade_no", qrCodeEntity.payOrderId);

        HttpUtils.getInstance().post(getActivity(), HttpUrl.PayURL.GET_WECHAT_PAY_ORDER_ID.url, params, new HttpCallBack<BaseResp<WechatPayEntity>>() {
            @Override
            public void onSuccess(BaseResp<WechatPayEntity> resp) {
                // With no data nothing more happens for this tap, and another may follow.
                if (resp.data == null) {
                    isRequestPayInfo.set(false);
                    return;
                }
                WechatPayEntity data = resp.data;
                orderId = data.outTradeNo;
                // Status 2 or 4 is handled as an already completed payment: the screen closes and
                // the success dialog shows, with no confirm call or WeChat launch.
                if (data.status == 2 || data.status == 4) {
                    getActivity().finish();
                    showSuccessDialog();
                    return;
                }
                // The whole WechatPayEntity is passed on, because doWxPay needs it after the
                // confirmation succeeds.
                sendPayConfirmRequest(PAY_TYPE_WECHAT, way.getId(), null, data);
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                isRequestPayInfo.set(false);
            }

            @Override
            public void onBusiness(int errorCode, String msg, String requestCode) {
                super.onBusiness(errorCode, msg, requestCode);
                isRequestPayInfo.set(false);
            }
        });
    }

    /**
     * These tags tell the confirm callback which payment helper to start.
     */
    private static final String PAY_TYPE_ALIPAY = "payTypeAlipay";
    private static final String PAY_TYPE_WECHAT = "payTypeWechat";

    /**
     * 发送支付信息给PC
     *
     * @param type     支付类型
     * @param payWayId 支付ID
     */
    private void sendPayConfirmRequest(final String type, final String payWayId, final String result, final WechatPayEntity wechatPay) {
        if (TextUtils.isEmpty(scanToken)) {
            Log.e(TAG, "sendConfirmRequest: scanToken is null!!! please check code or data!!!");
            isRequestPayInfo.set(false);
            return;
        }
        // Only the scan token, the confirm action and the payment way id are sent here; the order
        // details went with the earlier order request.
        TreeMap<String, Object> params = FTUtil.getCommonParamsX(getActivity());
        params.put("qr_code_token", scanToken);
        params.put("result", ScanCodeXActivity.ACTION_TYPE_CONFIRM);
        params.put("pay_way_id", payWayId);
        HttpUtils.getInstance().postNotState(getActivity(), HttpUrl.AccountURL.CONFIRM_QR_CODE_EVENT.url, params, new HttpCallBack<BaseResp<QrCodeEntity>>() {
            @Override
            public void onSuccess(BaseResp<QrCodeEntity> resp) {
                switch (type) {
                    case PAY_TYPE_ALIPAY: //发起支付宝支付
                        // result is the Alipay order string from the order response; it is null
                        // for the WeChat path.
                        ALiPayHelper.getInstance().toAlipayX(getActivity(), result);
                        break;
                    case PAY_TYPE_WECHAT: //发起微信支付
                        WXApiHelper.getInstance().doWxPay(wechatPay, null);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // This handler does not call super and only logs; the guard is released in
                // onComplete.
                Log.i(TAG, "onFailure: pc_ack_qr_code|支付确认接口出错");
            }

            @Override
            public void onBusiness(int errorCode, String msg, String requestCode) {
                super.onBusiness(errorCode, msg, requestCode);
                // Business error code 1 is handled as a payment timeout and closes the screen;
                // other codes go only to the base handler.
                if (errorCode == 1) {//支付超时
                    Log.i(TAG, "onBusiness: ------->支付超时！");
                    getActivity().finish();
                }
            }

            @Override
            public void onComplete() {
                isRequestPayInfo.set(false);
            }
        });

    }

    /**
     * 点击返回时通知PC同步订单状态
     */
    private void setOrderStatus(int status) {
        // The host activity sends the pay event with the given status; the back button uses status
        // 0.
        ScanCodeXActivity activity = (ScanCodeXActivity) getActivity();
        activity.sendConfirmRequest(ScanCodeXActivity.EVENT_TYPE_PAY, status, null);
    }

    @Override
    public void onDestroy() {
        // The observer is removed before super.onDestroy, so a late payment signal cannot reach a
        // destroyed fragment.
        removeDepend();
        super.onDestroy();
    }

    public void removeDepend() {
        orderId = null;
        // 移除观察者
        mObserverManager.UnRegisterObserver("PAY_STATUS_EVENT", mPrice);
    }
}
