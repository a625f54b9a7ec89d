package com.valtavo.xipuanalytics.manager.queue.request;

import com.valtavo.xipuanalytics.manager.queue.callback.XiPuSDKP;
import com.valtavo.xipuanalytics.model.RequestModel;

import java.util.concurrent.ExecutorService;

/**
 * 关于SDK请求队列的接口
 */
public interface XiPuSDKM {

    /**
     * 激活标记
     */
    String SDK_ACTIVATE = "activate";
    /**
     * 第三方登陆标记
     */
    String SDK_THIRD_LOGIN = "thirdLogin";
    /**
     * 创建角色标记
     */
    String SDK_CREATE_ROLE = "createRole";
    /***
     * 登陆角色标记
     */
    String SDK_LOGIN_ROLE = "loginRole";
    /**
     * 角色升级标记
     */
    String SDK_UPGRADE_ROLE = "upgradeRole";
    /**
     * 支付成功标记
     */
    String SDK_PAY_SUCCESS = "paySuccess";

    /**
     * 上报快手标记
     */
    String SDK_REPORT_KS = "report_ks";
    /**
     * 上报头条标记
     */
    String SDK_REPORT_JRTT = "report_jrtt";
    /**
     * 上报Uc标记
     */
    String SDK_REPORT_UC = "report_uc";

    /**
     * SDK 运行SDK请求队列 并且附带回调
     *
     * @param singleThreadExecutor Thread对象
     * @param callback             SDK类回调
     */
    void onRunSDKRequestQueue(ExecutorService singleThreadExecutor, XiPuSDKP callback);

    /**
     * SDK 添加至SDK请求队列
     *
     * @param sdkRequestEntity 推送的RequestEntity对象
     */
    void onJoinSDKRequestQueue(RequestModel sdkRequestEntity);

    /**
     * SDK 改变SDK队列的运行状态
     *
     * @param run 是否运行
     */
    void onSDKRequestQueueStatus(boolean run);
}
