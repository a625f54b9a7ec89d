/*
 * Base for SDK screens that swap inner layouts inside one container. onCreate registers with
 * ActivityCollector, then calls initData, initView, initListener and initExecute in that order, so
 * a subclass can rely on data before views and on listeners before work starts. initRelativeView
 * clears getParentRelative and inflates there the layout named in getViewJson under the given view
 * name.
 */
package com.sysaro.msdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.eclipsesource.json.JsonObject;
import com.startobj.util.common.SOCommonUtil;
import com.sysaro.msdk.ui.ActivityCollector;

/**
 * SDK界面基类：按视图名（getViewJson 中的布局名）在 getParentRelative 中切换视图
 */
public abstract class FTBaseActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        initData(savedInstanceState);
        initView();
        initListener();
        initExecute();
    }

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initView();

    public abstract void initExecute();

    public abstract void initListener();

    /**
     * 视图名到布局名的表
     */
    public abstract JsonObject getViewJson();

    /**
     * 放视图的容器
     */
    public abstract RelativeLayout getParentRelative();

    public void initRelativeView(String viewName) {
        initRelativeView(viewName, null);
    }

    /**
     * 以该视图替换容器中的视图；content 为打开它时带的JSON（可为null）
     */
    public void initRelativeView(String viewName, String content) {
        RelativeLayout parent = getParentRelative();
        // Cleared first so only one named view is shown; view references a subclass kept from the
        // previous view no longer point into the screen.
        parent.removeAllViews();
        String layout = getViewJson().getString(viewName, "");
        // attachToRoot true adds the inflated tree straight into parent.
        LayoutInflater.from(this).inflate(SOCommonUtil.getRes4Lay(this, layout), parent, true);
    }

    public View backViewByName(String idName) {
        return findViewById(SOCommonUtil.getRes4Id(this, idName));
    }

    /**
     * 关闭本界面
     */
    public void removeActivity() {
        // Removing here and again in onDestroy is harmless, because List.remove of an absent item
        // changes nothing.
        ActivityCollector.removeActivity(this);
        finish();
    }

    /**
     * 隐藏导航栏（沉浸式）
     */
    public void hideVirtualButton() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
