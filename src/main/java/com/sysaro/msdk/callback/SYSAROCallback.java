package com.sysaro.msdk.callback;

/**
 * SDK回调，游戏接入方实现
 */
public interface SYSAROCallback {
    void loginSuccess(String result);

    void loginFailure();

    void loginCancel();

    void paySuccess(String res);

    void payFailure();

    void payCancel();

    /**
     * 微信支付已拉起
     */
    void payConfirm();

    void gameEnter(String result);

    void kickOutGame(String result);

    void logoutSuccess(String result);

    void logoutFail(String result);

    void refreshAccount(String result);

    void shareSuccess(int channel);

    void shareFailure(int channel, String code, String info);

    void userAgreementPass();

    void userAgreementRefused();

    void openAgreement();

    void closeCommunity();
}
