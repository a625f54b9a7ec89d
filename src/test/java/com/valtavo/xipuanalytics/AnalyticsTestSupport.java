/*
 * Makes each analytics test start as a fresh launch and holds the helpers the tests share.
 * StandInServer starts once, when this class is initialised, before any helper runs. newApp must
 * come first in a test: it clears the SDK's static fields by reflection, empties TurboAgent.EVENTS
 * and then runs the Application's onCreate again. packAsKuaishou goes after newApp. It points the
 * app at a new zip, adds Kuaishou meta-data to the live package info and reloads the config
 * through ParamUtil.loadConfig.
 */
package com.valtavo.xipuanalytics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.kwai.monitor.log.TurboAgent;
import com.valtavo.xipuanalytics.util.ParamUtil;
import com.valtavo.xipuanalytics.util.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

/**
 * Shared by the analytics tests: the stand-in server, waiting with the main looper running, and
 * the static state the SDK keeps across one process (reset so each test starts as a new app).
 */
public class AnalyticsTestSupport {
    static {
        try {
            StandInServer.start();
        } catch (Exception e) {
            // If the start fails, class initialisation fails, and every later use of this class in
            // the run throws as well.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new app: the SDK's per-process state as at launch, then XiPuAnalyticsApplication's start.
     */
    public static Application newApp() throws Exception {
        // Each field is cleared before onCreate below, so the start runs with the cleared values
        // and not with the ones left by an earlier test.
        setStatic(SPUtil.class, "mInstance", null);
        for (String flag : new String[]{"mIsUseJrtt", "mIsUseGDT", "mIsUseKS", "mIsUseBaiDu", "mIsUseUC"}) {
            setStatic(ParamUtil.class, flag, false);
        }
        setStatic(ParamUtil.class, "mUserModel", null);
        setStatic(XiPuAnalyticsSDK.class, "mIsGetOAID", false);
        setStatic(XiPuAnalyticsSDK.class, "mXiPuAnalyticsKidCallback", null);
        TurboAgent.EVENTS.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Called by hand, after the resets above, so the start runs again on the reset state.
        app.onCreate();
        return app;
    }

    public static Activity activity() {
        // Builds a new Activity each call and takes it through create, start, resume and visible.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Packs the app as a Kuaishou build (META-INF/use_kuaishou in its APK, xp_ks_* meta-data) and
     * loads the config again.
     */
    public static void packAsKuaishou(Application app) throws Exception {
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry is empty; nothing is ever written into it.
            zip.putNextEntry(new ZipEntry("META-INF/use_kuaishou"));
            zip.closeEntry();
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        Bundle metaData = metaData(app);
        metaData.putString("xp_ks_appid", "ks1");
        metaData.putString("xp_ks_appname", "game");
        metaData.putString("xp_ks_channel", "ks_channel");
        ParamUtil.loadConfig(app);
    }

    public static Bundle metaData(Application app) {
        // Returns the Bundle inside the package info that Robolectric's PackageManager serves, so
        // edits to it show in later package lookups.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The same loop as the download tests' await, with a 10-second deadline.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Moves the main looper's clock 100 ms and runs the tasks due by then. The sleep below
            // gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on type itself, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null as the instance works for static fields. A Boolean value is unboxed into a
        // boolean field.
        field.set(null, value);
    }
}
