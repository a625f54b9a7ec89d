/*
 * Runs a background worker that drains a static queue of RequestModel items, sending each as an
 * HTTP GET or POST and retrying failures with growing delays. Callers add items through
 * onJoinSDKRequestQueue, onRunSDKRequestQueue submits the worker loop to the given executor, and
 * onSDKRequestQueueStatus flips the static run flag that ends it. Each pass waits for network and
 * for a non-empty queue, then looks at the head item. The item is sent when its delay has passed,
 * moved to the tail when it has not, and dropped once its failure count reaches ten. Successful
 * responses update ParamUtil and SPUtil state and fire XiPuSDKP callbacks on the worker thread.
 */
package com.valtavo.xipuanalytics.manager.queue.request.I;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valtavo.startobj.util.http.SOJsonMapper;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.network.SONetworkUtil;
import com.valtavo.xipuanalytics.json.XPJSONObject;
import com.valtavo.xipuanalytics.manager.queue.request.XiPuSDKM;
import com.valtavo.xipuanalytics.manager.queue.callback.XiPuSDKP;
import com.valtavo.xipuanalytics.model.RequestModel;
import com.valtavo.xipuanalytics.model.UserModel;
import com.valtavo.xipuanalytics.util.ParamUtil;
import com.valtavo.xipuanalytics.util.SPUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class XiPuSDKMImpl implements XiPuSDKM {

    private static final String TAG = XiPuSDKMImpl.class.getName();

    /**
     * Written by callers and by the worker thread, so every call takes the list's lock. The worker
     * always examines index 0.
     */
    private static List<RequestModel> mRequestEntityList = Collections.synchronizedList(new ArrayList<RequestModel>());

    /**
     * Static and shared by every instance. It starts true and only onSDKRequestQueueStatus changes
     * it, so a stopped worker stays stopped across new instances until it is set true again.
     */
    private static volatile boolean mIsRunThread = true;

    @Override
    public void onJoinSDKRequestQueue(RequestModel sdkRequestEntity) {
        // Appends at the tail; the worker reads only index 0, so new items wait behind earlier and
        // rotated ones.
        mRequestEntityList.add(sdkRequestEntity);
    }

    @Override
    public void onSDKRequestQueueStatus(boolean run) {
        mIsRunThread = run;
    }

    @Override
    public void onRunSDKRequestQueue(ExecutorService singleThreadExecutor, XiPuSDKP callback) {
        // The anonymous worker keeps the current URL and connection in its own fields, which every
        // sendRequest call reuses.
        singleThreadExecutor.execute(new Runnable() {

            URL mUrl = null;
            HttpURLConnection mConn = null;

            @Override
            public void run() {
                while (mIsRunThread) {
                    // 判断网络，无网络时等待
                    judgeNetwork(ParamUtil.getActivity());

                    // 判断集合，有的话才进行后续代码
                    judgeHasList();

                    // onDestroy (run flag off, worker interrupted) ends both waits: the worker
                    // ends here.
                    if (!mIsRunThread || Thread.currentThread().isInterrupted()) {
                        break;
                    }

                    // 从list中取出集合,进行判断
                    RequestModel requestModel = mRequestEntityList.get(0);
                    // 拿到当前时间
                    long currentTime = System.currentTimeMillis();
                    // Retry schedule: an item waits 10 000 ms times its count after its stored
                    // time. With count 0 the test is 0 >= 0, so it is sent at once. With count 3
                    // and a time stamp 25 s old, 25 000 < 30 000, so it is rotated instead. The
                    // absolute difference also measures the gap when the stored time lies ahead of
                    // the clock.
                    if (requestModel.getCount() < 10) {
                        // 每失败一次，重试间隔增加十秒
                        if (Math.abs(requestModel.getTimes() - currentTime) >= 10 * 1000 * requestModel.getCount()) {
                            SOLogUtil.d(TAG, "run: " + requestModel.getCount());
                            sendRequest(requestModel);
                        } else {
                            // 如果时间不够 集合也不为空的话，将该实体对象放在队尾
                            if (mRequestEntityList.size() > 1) {
                                // Rotation gives the other queued items a turn; a single item
                                // stays at the head and is checked again on the next pass.
                                mRequestEntityList.remove(requestModel);
                                mRequestEntityList.add(requestModel);
                            }
                        }
                    } else {
                        // 如果超过10次没成功就丢弃
                        mRequestEntityList.remove(requestModel);
                    }
                }
            }

            // Polls once a second until an item exists, the run flag goes off or the worker is
            // interrupted (the interrupt is kept for run to see).
            private void judgeHasList() {
                while (mRequestEntityList.isEmpty() && mIsRunThread) {
                    try {
                        TimeUnit.SECONDS.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }

            // Polls once a second using ParamUtil's activity until the network is reported
            // available, the run flag goes off or the worker is interrupted.
            private void judgeNetwork(Activity activity) {
                while (!SONetworkUtil.isNetworkAvailable(activity) && mIsRunThread) {
                    try {
                        TimeUnit.SECONDS.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }

            private void sendRequest(RequestModel requestModel) {
                SOLogUtil.d(TAG, "sendRequest tag = " + requestModel.getTag());
                // Role and payment requests get the current ParamUtil access token under
                // accesstoken right before each attempt, so a retry carries whatever token is
                // current then. Third-party login and activate requests are sent with their params
                // unchanged.
                switch (requestModel.getTag()) {
                    case SDK_THIRD_LOGIN:
                        // 无校验
                        break;
                    case SDK_CREATE_ROLE:
                    case SDK_LOGIN_ROLE:
                    case SDK_UPGRADE_ROLE:
                    case SDK_PAY_SUCCESS:
                        // 设置公共参数
                        requestModel.getParams().put("accesstoken", ParamUtil.getAccessToken());
                        break;
                }
                // 把所有参数添加到Params
                SORequestParams requestParameters = new SORequestParams(requestModel.getUrl(), requestModel.getParams());
                try {

                    // POST keeps the bare URL and sends the params string as the body; GET appends
                    // the params after a question mark.
                    if (requestModel.getMethod().equalsIgnoreCase("POST")) {
                        mUrl = new URL(requestParameters.getUrl());
                    } else if (requestModel.getMethod().equalsIgnoreCase("GET")) {
                        mUrl = new URL(requestParameters.getUrl() + "?" + requestParameters.getParamsStr());
                    }

                    // 按地址协议打开连接
                    if (requestParameters.getUrl().contains("http")) {
                        mConn = (HttpURLConnection) mUrl.openConnection();
                    } else if (requestParameters.getUrl().contains("https")) {
                        mConn = (HttpsURLConnection) mUrl.openConnection();
                    }
                    // 请求方式
                    mConn.setRequestMethod(requestModel.getMethod());
                    //不用缓存
                    mConn.setUseCaches(false);
                    //连接超时为8秒
                    mConn.setConnectTimeout(8 * 1000);
                    //响应流超时也为8秒
                    mConn.setReadTimeout(8 * 1000);

                    if (requestModel.getMethod().equalsIgnoreCase("POST") && requestParameters.getParamsStr() != null) {
                        OutputStream os = mConn.getOutputStream();
                        // getBytes() uses the platform default charset here, while the response
                        // below is read as UTF-8.
                        os.write(requestParameters.getParamsStr().getBytes());
                        os.flush();
                        os.close();
                    }

                    InputStream is = mConn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    StringBuffer buffer = new StringBuffer();
                    String line = null;
                    // readLine drops line breaks, so a multi-line body is joined into one string.
                    while ((line = br.readLine()) != null) {
                        buffer.append(line);
                    }
                    is.close();

                    // SOJsonMapper returns a String array; element 1 is later parsed as the JSON
                    // payload for activate and third-party login.
                    String[] result = SOJsonMapper.fromJson(buffer.toString());
                    try {
                        SOLogUtil.d(TAG, requestModel.getTag() + " result = " + buffer.toString());
                    } catch (Exception e) {
                    }

                    // Any status other than 200 counts as a failure. The item goes to the tail
                    // with its count raised by one and its time reset to now, which starts the
                    // next, longer wait. The catch block below applies the same rule to any
                    // exception, including parse and network errors.
                    int code = mConn.getResponseCode();
                    if (HttpURLConnection.HTTP_OK != code) {
                        mRequestEntityList.remove(requestModel);
                        requestModel.setCount(requestModel.getCount() + 1);
                        requestModel.setTimes(System.currentTimeMillis());
                        mRequestEntityList.add(requestModel);
                        return;
                    }
                    switch (requestModel.getTag()) {
                        case SDK_ACTIVATE:
                            // 标记已激活
                            SPUtil.setActivate();

                            // SPUtil.setActivate has already run, so a body without channel or
                            // device_id sends the item back for retry with the flag already set.
                            JSONObject jsonObjectActivate = new JSONObject(result[1]);
                            // 获取渠道号以及device_id
                            ParamUtil.setChannel(jsonObjectActivate.getString("channel"));
                            SPUtil.setDeviceId(jsonObjectActivate.getString("device_id"));
                            break;
                        case SDK_THIRD_LOGIN:
                            // XPJSONObject makes a missing userentity fall back to an empty string
                            // rather than throwing. A device id from this response is saved only
                            // when SPUtil holds none yet, so an earlier stored id takes
                            // precedence.
                            XPJSONObject jsonObject = new XPJSONObject(result[1]);
                            // 取用户信息
                            UserModel userEntity = JSON.parseObject(jsonObject.getStringDef("userentity"), UserModel.class);
                            ParamUtil.setUserModel(userEntity);
                            if (TextUtils.isEmpty(SPUtil.getDeviceId())) {
                                if (jsonObject.has("device_id")) {
                                    SPUtil.setDeviceId(jsonObject.getStringDef("device_id"));
                                }
                            }

                            callback.onLoginSuccess();
                            break;
                        case SDK_CREATE_ROLE:
                        case SDK_LOGIN_ROLE:
                        case SDK_UPGRADE_ROLE:
                            // Each enabled third-party channel gets its own onSDKReportThird call
                            // with the same request model, so several reports can follow one role
                            // event.
                            if (ParamUtil.isUseKS()) {
                                callback.onSDKReportThird(SDK_REPORT_KS, requestModel);
                            }
                            if (ParamUtil.isUseJrtt()) {
                                callback.onSDKReportThird(SDK_REPORT_JRTT, requestModel);
                            }
                            if (ParamUtil.isUseUC()) {
                                callback.onSDKReportThird(SDK_REPORT_UC, requestModel);
                            }
                            break;
                        case SDK_PAY_SUCCESS:
                            callback.onPaySuccess();
                            break;
                    }
                    // Removal happens only after the tag's handling finishes; an exception thrown
                    // in a callback sends the item through the retry path instead.
                    mRequestEntityList.remove(requestModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.e(TAG, "Exception1: " + e.getMessage());
                    mRequestEntityList.remove(requestModel);
                    requestModel.setCount(requestModel.getCount() + 1);
                    requestModel.setTimes(System.currentTimeMillis());
                    mRequestEntityList.add(requestModel);
                } finally {
                    try {
                        // Disconnect runs after every attempt; its own failure is only logged, so
                        // the worker loop keeps going.
                        mConn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        SOLogUtil.e(TAG, "Exception2: " + e.getMessage());
                    }
                }
            }
        });
    }
}
