/*
 * Binds the agreement layout's three buttons to one click handler that reports the user's choice
 * to the SDK callback held by SYSARO. The link opens the agreement text and leaves the page open.
 * Agree and refuse each send their answer to the callback and then close the hosting
 * FTBaseActivity.
 */
package com.sysaro.msdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.startobj.util.common.SOCommonUtil;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.ui.activity.FTBaseActivity;

/**
 * 用户协议：同意、拒绝（都关闭本页）、查看协议
 */
public class AgreementView extends LinearLayout implements View.OnClickListener {

    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(SOCommonUtil.getRes4Id(getContext(), "ft_btn_agree")).setOnClickListener(this);
        findViewById(SOCommonUtil.getRes4Id(getContext(), "ft_btn_refuse")).setOnClickListener(this);
        findViewById(SOCommonUtil.getRes4Id(getContext(), "ft_tv_agreement_link")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SOCommonUtil.getRes4Id(getContext(), "ft_tv_agreement_link")) {
            SYSARO.getInstance().getCallback().openAgreement();
            return;
        }
        if (v.getId() == SOCommonUtil.getRes4Id(getContext(), "ft_btn_agree")) {
            SYSARO.getInstance().getCallback().userAgreementPass();
        } else {
            SYSARO.getInstance().getCallback().userAgreementRefused();
        }
        ((FTBaseActivity) getContext()).removeActivity();
    }
}
