/*
 * Drives the SDK's request queue directly. join builds a GET RequestModel and hands it to
 * XiPuThreadManager's queue, and the tests count what StandInServer records for that path. The
 * first test moves the model's times back after each try so the next retry falls due at once,
 * checks that nothing is sent early, and checks that no eleventh request follows. The second finds
 * the queue's worker by scanning every thread's stack for XiPuSDKMImpl frames. It checks that
 * onDestroy ends the worker and that a later init runs the queue again.
 */
package com.valtavo.xipuanalytics;

import static com.valtavo.xipuanalytics.AnalyticsTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.valtavo.xipuanalytics.config.ConfigInfo;
import com.valtavo.xipuanalytics.manager.XiPuThreadManager;
import com.valtavo.xipuanalytics.manager.queue.request.I.XiPuSDKMImpl;
import com.valtavo.xipuanalytics.model.RequestModel;
import com.valtavo.xipuanalytics.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    @Test
    public void refusedRequestIsRetriedWithBackOffAndDroppedAtTen() throws Exception {
        AnalyticsTestSupport.newApp();
        XiPuAnalyticsSDK.getInstance().init(AnalyticsTestSupport.activity());
        // nanoTime makes the path unique, so requests that StandInServer recorded in other tests
        // do not count.
        final String path = "/v1/refused" + System.nanoTime();
        final RequestModel model = join(path);

        for (int attempt = 1; attempt <= 10; attempt++) {
            final int sent = attempt;
            // Waits until both the server's count and the model's count reach this attempt.
            await(() -> StandInServer.requests(path).size() == sent && model.getCount() == sent);
            // 10 s x count must pass before the next try: none is sent while the time stands
            Thread.sleep(300);
            assertEquals(sent, StandInServer.requests(path).size());
            // Moves the last send time back by the full wait: after the third try, count is 3, so
            // times goes back 30,000 ms.
            model.setTimes(model.getTimes() - 10_000L * model.getCount());
        }
        // One more second after the tenth try, to show that no eleventh request comes.
        Thread.sleep(1000);
        assertEquals(10, StandInServer.requests(path).size());
    }

    @Test
    public void onDestroyEndsTheWorkerAndTheNextInitRunsTheQueueAgain() throws Exception {
        AnalyticsTestSupport.newApp();
        SPUtil.setActivate(); // no activation joins the queue: the worker waits for a request
        XiPuAnalyticsSDK.getInstance().init(AnalyticsTestSupport.activity());
        await(RequestQueueTest::workerRuns);
        XiPuAnalyticsSDK.getInstance().onDestroy(AnalyticsTestSupport.activity());
        await(() -> !workerRuns());

        XiPuAnalyticsSDK.getInstance().init(AnalyticsTestSupport.activity());
        final String path = "/v1/after_destroy" + System.nanoTime();
        join(path);
        await(() -> StandInServer.requests(path).size() == 1);
    }

    private static RequestModel join(String path) {
        RequestModel model = new RequestModel.Builder()
                .setMethod("GET")
                .setUrl(ConfigInfo.SERVER_URL + path.substring(4))
                .setParams(new HashMap<String, String>())
                .setTag("refused")
                .setTimes(System.currentTimeMillis())
                .setCount(0)
                .build();
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(model);
        return model;
    }

    private static boolean workerRuns() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // startsWith also matches XiPuSDKMImpl's nested and anonymous classes, such as
                // XiPuSDKMImpl$1.
                if (frame.getClassName().startsWith(XiPuSDKMImpl.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
