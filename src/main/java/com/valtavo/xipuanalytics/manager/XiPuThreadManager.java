/*
 * Singleton that owns the analytics executors and the shared request queue. runSDKRequestThread
 * lazily creates a single-thread executor and an XiPuSDKMImpl, turns the queue's run flag on and
 * hands the executor to the queue to start its worker. Items are added through the queue that
 * getSDKRequestQueue returns. onDestroy stops both executors, turns the run flag off and nulls
 * every field, so the next call builds fresh ones. All fields are static and shared by every
 * instance.
 */
package com.valtavo.xipuanalytics.manager;

import com.valtavo.xipuanalytics.manager.queue.request.I.XiPuSDKMImpl;
import com.valtavo.xipuanalytics.manager.queue.request.XiPuSDKM;
import com.valtavo.xipuanalytics.manager.queue.callback.XiPuSDKP;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XiPuThreadManager {
    private static final String TAG = XiPuThreadManager.class.getName();
    /**
     * 单例模式
     */
    private static XiPuThreadManager mInstance;
    /**
     * 运行SDK请求的线程池
     */
    private static ExecutorService mSingleThreadPoolSDKRequest;
    /**
     * 运行App任务的线程池
     */
    private static ExecutorService mCacheThreadPool;
    /*
     * SDK请求的队列
     */
    private static XiPuSDKM mXiPuSDKM;

    public static XiPuThreadManager getInstance() {
        if (mInstance == null) {
            synchronized (XiPuThreadManager.class) {
                if (mInstance == null) {
                    mInstance = new XiPuThreadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 提供一个缓存线程池的底层实现
     * <p>注意，缓存线程池，使用的是可伸缩的
     * <p>注意，缓存线程池， 灵活回收空闲线程，若无可回收，则新建线程
     *
     * @return 缓存线程池
     */
    public ExecutorService getCachePoolThread() {
        if (mCacheThreadPool == null) {
            mCacheThreadPool = Executors.newCachedThreadPool();
        }
        return mCacheThreadPool;
    }

    /**
     * 提供一个SDK的请求处理
     *
     * @return SDK的请求队列
     */
    public XiPuSDKM getSDKRequestQueue() {
        if (mXiPuSDKM != null) {
            return mXiPuSDKM;
        }

        // Only runSDKRequestThread turns the run flag on, so a queue created here after onDestroy
        // stays stopped until the thread is started again.
        mXiPuSDKM = new XiPuSDKMImpl();
        return mXiPuSDKM;
    }

    /**
     * 开启一次SDK请求线程
     */
    public void runSDKRequestThread(XiPuSDKP callback) {
        if (mSingleThreadPoolSDKRequest == null) {
            mSingleThreadPoolSDKRequest = Executors.newSingleThreadExecutor();
        }
        if (mXiPuSDKM == null) {
            mXiPuSDKM = new XiPuSDKMImpl();
        }
        // onDestroy turned the run flag off: a new run turns it on again.
        mXiPuSDKM.onSDKRequestQueueStatus(true);
        // A second call before onDestroy submits another worker, which waits behind the first on
        // the same single thread, since the first loops until it is stopped.
        mXiPuSDKM.onRunSDKRequestQueue(mSingleThreadPoolSDKRequest, callback);
    }

    /* ************************** 线程池的关闭 ********************* */

    /**
     * Activity Destory，与之同时，关闭掉所有线程池
     */
    public void onDestroy() {
        try {
            if (mSingleThreadPoolSDKRequest != null) {
                // shutdownNow interrupts the worker, which ends it; the flag set below ends it too.
                mSingleThreadPoolSDKRequest.shutdown();
                mSingleThreadPoolSDKRequest.shutdownNow();
                mSingleThreadPoolSDKRequest = null;
            }

            if (mCacheThreadPool != null) {
                mCacheThreadPool.shutdown();
                mCacheThreadPool.shutdownNow();
                mCacheThreadPool = null;
            }

            if (mXiPuSDKM != null) {
                mXiPuSDKM.onSDKRequestQueueStatus(false);
                mXiPuSDKM = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
