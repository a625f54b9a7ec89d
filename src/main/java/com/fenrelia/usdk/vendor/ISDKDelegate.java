package com.fenrelia.usdk.vendor;

/**
 * SDK渠道代理接口类,由渠道SDK包内部自行实现接口功能
 *
 */
public interface ISDKDelegate {
    /**
     * 登录操作
     * */
    public void login(String tag);
    /**
     * 登出操作
     * */
    public void logout(String tag);
    /**
     * 退出操作
     * */
    public void exit(String tag);
    /**
     * 支付操作
     * */
    public void pay(String tag);
    /**
     * 自定义WebView
     *
     * */
    public void customWebView(final String tag);
    /**
     * 获取配置
     * @param tag
     * @return
     */
    public String getConfig(String tag);
    /**
     * 显示用户中心
     * @param tag 争对横竖屏进行参数传递
     */
    public void openUserCenterOrientation(final String tag);

    /**
     * 显示用户中心
     * @param tag
     */
    public void openUserCenter(String tag);

    /**
     * 垂直显示社区网页
     * @param tag
     */
    public void openCommnunityOrientation(String tag);

    /**
     * 切换账号
     * @param tag
     */
    public void switchAccount(String tag);

    /**
     * 分享功能
     * @param tag
     */
    public void share(String tag);

    /**
     * 打开商店五星评价
     * @param tag
     */
    public void openAppStoreReview(String tag);

    /**
     * 年龄限制提示
     * @param tag
     */
    public void ageTips(String tag);

    /**
     * 删除账号
     * @param tag
     */
    public void delAccount(String tag);

    /**
     * 销毁方法
     * @param tag
     */
    public void releaseSdkResource(String tag);
}
