/*
 * Base for single-layout SDK screens: onCreate registers with ActivityCollector, sets the layout
 * named by getContentViewRes, reads the Intent and then builds views, so initView can use fields
 * set in initIntent. Resource ids, strings and toasts are looked up by name.
 */
package com.sysaro.msdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.toast.SOToastUtil;
import com.sysaro.msdk.ui.ActivityCollector;

/**
 * SDK单页界面基类：布局按名字加载，资源按名字取
 */
public abstract class FTBaseActivityX extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        // Set before initIntent, so views already exist when the Intent is read.
        setContentView(SOCommonUtil.getRes4Lay(this, getContentViewRes()));
        initIntent(getIntent());
        initView();
    }

    protected abstract String getContentViewRes();

    protected abstract void initIntent(Intent intent);

    protected abstract void initView();

    public int getResId(String name) {
        return SOCommonUtil.getRes4Id(this, name);
    }

    public String getFTString(String name) {
        return getString(SOCommonUtil.getRes4Str(this, name));
    }

    public void toast(String name) {
        SOToastUtil.toastShow(this, SOCommonUtil.getRes4Str(this, name));
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
