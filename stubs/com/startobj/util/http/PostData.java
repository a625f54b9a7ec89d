package com.startobj.util.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.startobj.util.observer.Observer;
import com.startobj.util.observer.ObserverManager;
import com.startobj.util.observer.Singal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's request wiring (not served). A dispatch to the request observer name
 * POSTs its body as a form to the address on a worker thread; the JSON answer (or
 * {"errcode":-1,"errmsg":...} when the request fails) is dispatched on the main thread to the
 * receive observer name. While a request is in flight the given view is shown when showLoading.
 */
public class PostData {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final View mView;
    private final String mRequestOb;
    private final String mReceiveOb;

    public PostData(Activity activity, View view, final SOUrl url, final boolean showLoading) {
        mView = view;
        mRequestOb = url.getRequestObserverName();
        mReceiveOb = url.getReceiveObserverName();
        final Handler main = new Handler(Looper.getMainLooper());
        ObserverManager.getInstance().RegisterObserver(mRequestOb, new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                final JsonObject body = singal.GetBody();
                if (showLoading && mView != null) {
                    mView.setVisibility(View.VISIBLE);
                }
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        final JsonObject answer = post(url.getUrl(), body);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (showLoading && mView != null) {
                                    mView.setVisibility(View.GONE);
                                }
                                ObserverManager.getInstance().DispatchObservers(mReceiveOb, answer, mView);
                            }
                        });
                    }
                });
            }
        });
    }

    public View getView() {
        return mView;
    }

    public String getmRequestOb() {
        return mRequestOb;
    }

    public String getmReceiveOb() {
        return mReceiveOb;
    }

    /**
     * Unregisters this request and the answer observers owned by its view.
     */
    public void unRegisterPostObserver() {
        ObserverManager.getInstance().UnRegisterObserver(mRequestOb, this);
        ObserverManager.getInstance().UnRegisterObserver(mReceiveOb, mView);
    }

    /**
     * POSTs the members of body as a form and gives the JSON answer.
     */
    public static JsonObject post(String url, JsonObject body) {
        try {
            StringBuilder form = new StringBuilder();
            for (JsonObject.Member member : body) {
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(member.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(member.getValue().isString() ? member.getValue().asString() : member.getValue().toString(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(8 * 1000);
            conn.setReadTimeout(8 * 1000);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = is.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            return Json.parse(out.toString("UTF-8")).asObject();
        } catch (Exception e) {
            return Json.object().add("errcode", -1).add("errmsg", String.valueOf(e.getMessage()));
        }
    }
}
