/*
 * Every public method funnels into send, which returns early when SYSARO has no root activity,
 * builds the common parameters with event and value added, and posts them to the EVENT endpoint on
 * a background thread. The executor has one thread, so reports go out one at a time in call order,
 * and the result of each post is neither returned nor retried.
 */
package com.sysaro.msdk.dotEvent;

import com.eclipsesource.json.JsonObject;
import com.startobj.util.http.PostData;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.util.FTUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 打点上报：事件名与值（或游戏传来的JSON）随公共参数发往SDK服务器，不等结果
 */
public class DotEventSend {
    /**
     * One worker thread shared by all reports keeps posts in submission order and off the calling
     * thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void customEvent(String event) {
        send(event, "");
    }

    public static void customEventNumber(String event, String number) {
        send(event, number);
    }

    public static void updateStart(String json) {
        send("update_start", json);
    }

    public static void updateEnd(String json) {
        send("update_end", json);
    }

    public static void enterGame(String json) {
        send("enter_game", json);
    }

    public static void loadingStart(String json) {
        send("loading_start", json);
    }

    private static void send(String event, String value) {
        if (SYSARO.getInstance().getRootActivity() == null) {
            return;
        }
        // Parameters are built on the caller's thread before queuing, so they reflect the root
        // activity and state at call time, not at send time.
        final JsonObject params = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity())
                .add("event", event)
                .add("value", value);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PostData.post(URLConf.AccountURL.EVENT.getUrl(), params);
            }
        });
    }
}
