package com.fenrelia.usdk.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.sysaro.msdk.thirdSdk.wechat.WXApiHelper;
import com.sysaro.msdk.thirdSdk.wechat.WXBaseEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信回调入口（包名.wxapi.WXEntryActivity）
 */
public class WXEntryActivity extends WXBaseEntryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXApiHelper.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WXApiHelper.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        onBaseResp(baseResp);
    }
}
