/*
 * Cashier screen: initIntent parses the order JSON and role, and initView shows the product and
 * amount, adds one button per configured pay way and subscribes to PAY_STATUS_EVENT. A click
 * requests a pay order with the common parameters plus the order and pay-way ids, then launches
 * Alipay or WeChat Pay with the reply. Each end of the flow, an event state or a failed request,
 * goes through onPayState, which reports to the game callback, unsubscribes and closes.
 */
package com.sysaro.msdk.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.startobj.util.observer.Observer;
import com.startobj.util.observer.ObserverManager;
import com.startobj.util.observer.Singal;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.CommonCallBack;
import com.sysaro.msdk.callback.HttpCallBack;
import com.sysaro.msdk.conf.HttpUrl;
import com.sysaro.msdk.entity.AlipayEntity;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.BaseResp;
import com.sysaro.msdk.entity.RoleEntity;
import com.sysaro.msdk.entity.WechatPayEntity;
import com.sysaro.msdk.thirdSdk.alipay.ALiPayHelper;
import com.sysaro.msdk.thirdSdk.wechat.WXApiHelper;
import com.sysaro.msdk.thirdSdk.xipu.XiPuSDK;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.util.FTUtil;
import com.sysaro.msdk.util.HttpUtils;

import java.util.TreeMap;

/**
 * 收银台：列出配置中的支付方式，按支付结果（PAY_STATUS_EVENT）回调游戏后关闭
 */
public class PayActivity extends FTBaseActivityX {
    private JSONObject mOrder;
    private RoleEntity mRole;

    @Override
    protected String getContentViewRes() {
        return "ft_activity_pay";
    }

    @Override
    protected void initIntent(Intent intent) {
        mOrder = JSON.parseObject(intent.getStringExtra("order"));
        mRole = (RoleEntity) intent.getSerializableExtra("role");
    }

    /**
     * amount is an int in cents, shown divided by 100: 600 displays as ¥6.00.
     */
    @Override
    protected void initView() {
        ((TextView) findViewById(getResId("ft_tv_pay_product"))).setText(mOrder.getString("product_name"));
        ((TextView) findViewById(getResId("ft_tv_pay_amount"))).setText(String.format("¥%.2f", mOrder.getIntValue("amount") / 100.0));
        LinearLayout payWays = findViewById(getResId("ft_ll_pay_way"));
        for (final AppConfigEntity.Way way : FTUtil.getAppConfigEntity().getPayWay()) {
            Button button = new Button(this);
            button.setText(way.getName());
            // The tag holds the server type string; payBy decides from the Way itself, not from
            // this tag.
            button.setTag(way.getType());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payBy(way);
                }
            });
            payWays.addView(button);
        }
        // The observer is tied to this activity so UnRegisterObserver with this removes it; an
        // event without a state field counts as cancel.
        ObserverManager.getInstance().RegisterObserver("PAY_STATUS_EVENT", new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                onPayState(singal.GetBody().getString("state", "cancel"));
            }
        });
    }

    private void payBy(AppConfigEntity.Way way) {
        // TreeMap keeps the keys in sorted order; order_id and pay_way_id join the common set.
        TreeMap<String, Object> params = FTUtil.getCommonParamsX(this);
        params.put("order_id", mOrder.getString("order_id"));
        params.put("pay_way_id", way.getId());
        // Only the Alipay type is tested, so any other configured type, not just wechat_app, takes
        // the WeChat Pay branch.
        if (AppConfigEntity.PayType.PAY_WAY_ALIPAY_APP.getType().equals(way.getType())) {
            HttpUtils.getInstance().post(this, HttpUrl.PayURL.GET_ALIPAY_ORDER_ID.url, params, new HttpCallBack<BaseResp<AlipayEntity>>() {
                @Override
                public void onSuccess(BaseResp<AlipayEntity> resp) {
                    // The screen stays open after launching; it closes only through onPayState.
                    ALiPayHelper.toAliPay(resp.data.result);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    onPayState("fail");
                }
            });
        } else {
            HttpUtils.getInstance().post(this, HttpUrl.PayURL.GET_WECHAT_PAY_ORDER_ID.url, params, new HttpCallBack<BaseResp<WechatPayEntity>>() {
                @Override
                public void onSuccess(BaseResp<WechatPayEntity> resp) {
                    // This callback reports payConfirm to the game rather than a final state;
                    // closing still waits for onPayState.
                    WXApiHelper.getInstance().doWxPay(resp.data, new CommonCallBack() {
                        @Override
                        public void onCallBack() {
                            SYSARO.getInstance().getCallback().payConfirm();
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {
                    onPayState("fail");
                }
            });
        }
    }

    /**
     * Any state other than success or cancel, including fail from a failed order request, reports
     * payFailure.
     */
    private void onPayState(String state) {
        switch (state) {
            case "success":
                SYSARO.getInstance().getCallback().paySuccess(mOrder.toJSONString());
                // The same int amount that the screen showed divided by 100 goes to XiPuSDK.pay,
                // together with the role and the order's ids.
                XiPuSDK.getInstance().pay(SYSARO.getInstance().getRootActivity(), mRole, mOrder.getString("product_id"),
                        mOrder.getString("order_id"), mOrder.getIntValue("amount"));
                break;
            case "cancel":
                SYSARO.getInstance().getCallback().payCancel();
                break;
            default:
                SYSARO.getInstance().getCallback().payFailure();
                break;
        }
        // Unregistered before finishing so a later event cannot report a second result; onDestroy
        // repeats it for exits that skip onPayState.
        ObserverManager.getInstance().UnRegisterObserver("PAY_STATUS_EVENT", this);
        // FTBaseActivityX.onDestroy removes it again, which changes nothing the second time.
        ActivityCollector.removeActivity(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        ObserverManager.getInstance().UnRegisterObserver("PAY_STATUS_EVENT", this);
        super.onDestroy();
    }
}
