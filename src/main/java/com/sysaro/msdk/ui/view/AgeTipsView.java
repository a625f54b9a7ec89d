/*
 * Wires the age-tips layout's close button so that a tap finishes the hosting screen through
 * FTBaseActivity.removeActivity.
 */
package com.sysaro.msdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.startobj.util.common.SOCommonUtil;
import com.sysaro.msdk.ui.activity.FTBaseActivity;

/**
 * 适龄提示：提示文字与关闭按钮
 */
public class AgeTipsView extends LinearLayout {

    public AgeTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast requires the view to be inflated inside an FTBaseActivity; any other host
        // context throws ClassCastException when the button is clicked.
        findViewById(SOCommonUtil.getRes4Id(getContext(), "ft_btn_age_close")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FTBaseActivity) getContext()).removeActivity();
            }
        });
    }
}
