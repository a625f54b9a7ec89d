/*
 * Sends form-encoded POST requests off the main thread and reports their outcome on the main
 * thread. request can show SYSARO's middle loading view, runs send on a cached thread pool, and
 * posts the reply back through a main-looper Handler to deliver, hiding the loading view first.
 * deliver reads the errcode in the JSON envelope and turns a non-zero code into onBusiness. On
 * success it parses the reply into the callback's declared type argument, and it always finishes
 * with onComplete.
 */
package com.sysaro.msdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.HttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 表单POST请求，返回按回调的类型参数解析；post 请求中显示加载层，postNotState 不显示
 */
public class HttpUtils {
    private static HttpUtils mInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtils();
        }
        return mInstance;
    }

    public <T> void post(Context context, String url, TreeMap<String, Object> params, HttpCallBack<T> callBack) {
        request(url, params, callBack, true);
    }

    public <T> void postNotState(Context context, String url, TreeMap<String, Object> params, HttpCallBack<T> callBack) {
        request(url, params, callBack, false);
    }

    private <T> void request(final String url, final TreeMap<String, Object> params, final HttpCallBack<T> callBack, final boolean showState) {
        // The loading view is read once and captured, so the view hidden afterwards is the same
        // one that was shown, even if SYSARO's view changes in the meantime.
        final View loading = SYSARO.getInstance().getMiddleRelative();
        if (showState && loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception failure = null;
                try {
                    body = send(url, params);
                } catch (Exception e) {
                    failure = e;
                }
                // The results are copied into final locals so the main-thread Runnable can capture
                // them; exactly one of answer and error is set.
                final String answer = body;
                final Exception error = failure;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showState && loading != null) {
                            loading.setVisibility(View.GONE);
                        }
                        deliver(url, answer, error, callBack);
                    }
                });
            }
        });
    }

    private static <T> void deliver(String url, String answer, Exception error, HttpCallBack<T> callBack) {
        try {
            if (error != null) {
                callBack.onFailure(error);
                return;
            }
            JSONObject envelope = JSON.parseObject(answer);
            // A reply without an errcode reads as 0 and is treated as success.
            int errcode = envelope.getIntValue("errcode");
            if (errcode != 0) {
                callBack.onBusiness(errcode, envelope.getString("errmsg"), url);
                return;
            }
            // The type argument is read from the callback's generic superclass. This works when
            // the callback is an anonymous subclass, like those in PhoneLoginView and FTUtil. A
            // callback without that parameterised superclass makes the cast throw, and the error
            // is reported through onFailure.
            ParameterizedType type = (ParameterizedType) callBack.getClass().getGenericSuperclass();
            T result = JSON.parseObject(answer, type.getActualTypeArguments()[0]);
            callBack.onSuccess(result);
        } catch (Exception e) {
            // Parse errors, and exceptions thrown inside onBusiness or onSuccess, also end up
            // here, so onFailure can follow a callback that has already run.
            callBack.onFailure(e);
        } finally {
            callBack.onComplete();
        }
    }

    private static String send(String url, TreeMap<String, Object> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Keys come in TreeMap order and both keys and values are URL-encoded; for example,
            // {phone="136 0", app_id="x"} becomes app_id=x&phone=136+0.
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Connecting and reading each time out after 8 seconds, and a timeout surfaces as an
        // exception that becomes onFailure.
        conn.setConnectTimeout(8 * 1000);
        conn.setReadTimeout(8 * 1000);
        try {
            try (OutputStream os = conn.getOutputStream()) {
                os.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply is delivered as
            // a failure rather than parsed as an envelope.
            try (InputStream is = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = is.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
