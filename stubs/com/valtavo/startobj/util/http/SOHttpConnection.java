package com.valtavo.startobj.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's HTTP client (not served): a GET with the params as query string on a
 * worker thread; the envelope's data reaches onSuccess when its code is 0, else onCodeError; a
 * transport or HTTP status failure reaches onHttpError; onFinished always. Callbacks run on the
 * main thread.
 */
public class SOHttpConnection {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void get(Context context, final SORequestParams params, final SOCallBack.SOCommonCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(params.getUrl() + "?" + params.getParamsStr()).openConnection();
                    conn.setConnectTimeout(8 * 1000);
                    conn.setReadTimeout(8 * 1000);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream is = conn.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = is.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    final String[] envelope = SOJsonMapper.fromJson(out.toString("UTF-8"));
                    result = new Runnable() {
                        @Override
                        public void run() {
                            if ("0".equals(envelope[0])) {
                                callBack.onSuccess(envelope[1]);
                            } else {
                                callBack.onCodeError(new SOCallBack.CodeErrorException(envelope[0], envelope[2]));
                            }
                        }
                    };
                } catch (final Exception e) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            callBack.onHttpError(e, false);
                        }
                    };
                }
                final Runnable deliver = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            deliver.run();
                        } finally {
                            callBack.onFinished();
                        }
                    }
                });
            }
        });
    }
}
