/*
 * Confirmation panel inside ScanCodeXActivity: both buttons share one click handler that casts the
 * host activity and calls its confirmLogin or closeScanPage.
 */
package com.sysaro.msdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysaro.msdk.ui.activity.ScanCodeXActivity;

/**
 * 扫码登录确认：确认登录PC，或取消并关闭扫码页
 */
public class ScanLoginConfirmFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getResLayout("ft_fragment_scan_login_confirm"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(getResId("btn_confirm_login")).setOnClickListener(this);
        view.findViewById(getResId("btn_cancel_login")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The host must be a ScanCodeXActivity, or this cast throws ClassCastException.
        ScanCodeXActivity activity = (ScanCodeXActivity) getActivity();
        // Every click other than btn_confirm_login, not only btn_cancel_login, closes the scan
        // page.
        if (v.getId() == getResId("btn_confirm_login")) {
            activity.confirmLogin();
        } else {
            activity.closeScanPage();
        }
    }
}
