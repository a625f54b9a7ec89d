/*
 * Holds process-wide analytics state in static fields and works out from the APK which media
 * reporting mode is on. loadConfig reads the channel block, META-INF entries and manifest metadata
 * to turn on at most one media flag. It also resolves the channel through a fallback chain that
 * ends in "demo". initMediaSDK, activateMediaSDK, initThirdSDK and agreeMediaPrivacy then call the
 * helper singletons whose flags are set. getCommonParams builds the shared request parameter map
 * from cached device info, IP, OAID, kid and channel. All flags read false, and channel-derived
 * values stay empty, until loadConfig has run.
 */
package com.valtavo.xipuanalytics.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.applog.IOaidObserver;
import com.bytedance.bdtracker.z4;
import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.leon.channel.reader.ChannelReader;
import com.valtavo.startobj.util.device.SODeviceEntity;
import com.valtavo.startobj.util.device.SODeviceUtils;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.pack.XiPuChannelReader;
import com.valtavo.startobj.util.pack.tool.ChannelInfo;
import com.valtavo.startobj.util.toast.SOToastUtil;
import com.valtavo.xipuanalytics.manager.XiPuThreadManager;
import com.valtavo.xipuanalytics.model.RoleModel;
import com.valtavo.xipuanalytics.model.UserModel;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ParamUtil {
    private static final String TAG = ParamUtil.class.getName();
    private static Activity mActivity;
    private static String mAppID;
    private static String mAppSecret;
    private static String mOaid;
    private static UserModel mUserModel;
    private static RoleModel mLoginRoleEntity;
    private static String mIp;
    /**
     * Set to true only by loadConfig, when every channel source comes up empty and the channel
     * falls back to "demo".
     */
    public static boolean isDebug;
    private static SODeviceEntity mDeviceEntity;

    private static String mThirdType;                       // 中间层上报的第三方渠道SDK类型

    private static boolean mIsUseJrtt;                       // 是否使用头条上报
    private static boolean mIsUseGDT;                        // 是否使用广点通上报
    private static boolean mIsUseKS;                         // 是否使用快手上报
    private static boolean mIsUseBaiDu;                      // 是否使用百度上报
    private static boolean mIsUseUC;                         // 是否使用UC上报

    private static String mJrttAppName;                      // 头条上报用参数
    private static String mJrttChannel;                      // 头条分包渠道参数
    private static int mJrttAid;                             // jrtt中的aid appid

    private static int mUCAppId;
    private static String mUCAppName;
    private static String mUCAppChannel;

    private static String mChannel;


    public static Activity getActivity() {
        return mActivity;
    }

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static String getAppID() {
        return mAppID;
    }

    public static void setAppID(String appID) {
        ParamUtil.mAppID = appID;
    }

    public static String getAppsecret() {
        return mAppSecret;
    }

    public static void setAppsecret(String appSecret) {
        ParamUtil.mAppSecret = appSecret;
    }

    public static String getOaid() {
        // Returns "" instead of null, so getKid and the "oaid" common parameter never receive null
        // before the OAID callback has stored a value.
        return mOaid == null ? "" : mOaid;
    }

    public static void setOaid(String oaid) {
        mOaid = oaid;
    }

    public static UserModel getUserModel() {
        return mUserModel;
    }

    public static void setUserModel(UserModel userModel) {
        ParamUtil.mUserModel = userModel;
    }

    public static RoleModel getLoginRoleEntity() {
        return mLoginRoleEntity;
    }

    public static void setLoginRoleEntity(RoleModel loginRoleEntity) {
        ParamUtil.mLoginRoleEntity = loginRoleEntity;
    }

    public static String getChannel() {
        return mChannel;
    }

    public static void setChannel(String channel) {
        // Persisted under "xp_analytics_channel" so that the next loadConfig starts from this
        // value and skips the media-specific channel lookups.
        SPUtil.getInstance().put("xp_analytics_channel", channel);
        mChannel = channel;
    }

    public static boolean isUseJrtt() {
        return mIsUseJrtt;
    }

    public static boolean isUseGDT() {
        return mIsUseGDT;
    }

    public static boolean isUseKS() {
        return mIsUseKS;
    }

    public static boolean isUseBaiDu() {
        return mIsUseBaiDu;
    }

    public static String getJrttAppName() {
        return mJrttAppName;
    }

    public static String getJrttChannel() {
        return mJrttChannel;
    }

    public static int getJrttAid() {
        return mJrttAid;
    }

    public static boolean isUseUC() {
        return mIsUseUC;
    }

    public static int getUCAppId() {
        return mUCAppId;
    }

    public static String getUCAppName() {
        return mUCAppName;
    }

    public static String getUCAppChannel() {
        return mUCAppChannel;
    }

    public static String getThirdType() {
        return mThirdType;
    }

    /**
     * 获取渠道类型
     */
    public static String getCurrentMediaType() {
        // Checks the flags in the fixed order jrtt, uc, kuaishou, baidu, gdt and returns the
        // marker of the first one that is on. For example, with only mIsUseKS true the result is
        // "use_kuaishou". Returns "" when no flag is on.
        if (isUseJrtt()) {
            return "use_jrtt";
        } else if (isUseUC()) {
            return "use_uc";
        } else if (isUseKS()) {
            return "use_kuaishou";
        } else if (isUseBaiDu()) {
            return "use_baidu";
        } else if (isUseGDT()) {
            return "use_gdt";
        }
        return "";
    }

    public static void initThirdSDK(Activity ctx) {
        SOLogUtil.d(TAG, "initThirdSDK()");
        // With the UC flag on, the OAID is requested through UCUtils; every other mode takes the
        // branch below.
        if (isUseUC()) {   // UC悟空上报
            UCUtils.getInstance().getOAID();
        } else {  // 头条,快手,百度
            try {
                new z4(ctx).a();
                // The id arrives asynchronously through this observer and is stored with setOaid,
                // so getOaid and getKid see "" until the callback fires.
                z4.a(new IOaidObserver() {
                    @Override
                    public void onOaidLoaded(Oaid oaid) {
                        SOLogUtil.d(TAG, "onOaidLoaded: " + oaid.id);
                        ParamUtil.setOaid(oaid.id);
                    }
                });
            } catch (Exception e) {
                // Any exception while registering is logged and swallowed, which leaves the OAID
                // unset.
                e.printStackTrace();
                SOLogUtil.e(TAG, "initOaid() Exception: " + e.getMessage());
            }
        }
    }

    public static void initMediaSDK(Application app) {
        SOLogUtil.d(TAG, "initMediaSDK()");
        // Each flag is checked on its own, but a single loadConfig call sets at most one of them,
        // so in practice at most one helper is initialised here.
        if (isUseGDT()) {// 广点通
            GDTUtils.getInstance().init(app);
        }
        if (isUseUC()) {// UC悟空
            UCUtils.getInstance().init(app);
        }
        if (isUseBaiDu()) {// 百度
            BaiDuUtils.getInstance().init(app);
        }
    }

    public static void activateMediaSDK(Activity ctx) {
        SOLogUtil.d(TAG, "activateMediaSDK()");
        // Needs an Activity, unlike initMediaSDK; each enabled media's activation step runs here.
        if (isUseJrtt()) {
            JRTTUtils.getInstance().initRangersAppLog(ctx);
        }
        if (isUseUC()) {// UC悟空
            UCUtils.getInstance().ucActivate();
        }
        if (isUseBaiDu()) {// 百度
            BaiDuUtils.getInstance().grantPermissions();
        }
        if (isUseKS()) {// 快手
            KSUtils.getInstance().initKSConfig(ctx);
        }
    }

    public static void agreeMediaPrivacy() {
        // Only the Baidu helper has a privacy-consent step; every other mode makes this a no-op.
        if (isUseBaiDu()) {// 百度 隐私协议同意
            BaiDuUtils.getInstance().privacyAgree();
        }
    }


    /**
     * Keys are examined in this order, and loadConfig stops at the first key the APK carries, so
     * earlier entries win. An APK marked with both use_jrtt and use_gdt turns on only jrtt, or
     * nothing at all if the jrtt metadata is incomplete.
     */
    private static final String[] mMetaInfConfig = new String[]{
            "use_jrtt",
            "use_gdt",
            "use_kuaishou",
            "use_baidu",
            "use_uc",
    };

    /**
     * A resolved channel equal to one of these values is discarded, so the generic fallback chain
     * runs instead.
     */
    private static final String[] mMediaChannelFilter = new String[]{
            "bytedance_hume"
    };


    /**
     * 获取媒体SDK配置
     */
    public static void loadConfig(Context context) {
        // A null context returns at once and leaves all static state unchanged.
        if (context == null)
            return;

        try {
            // Any exception from here down is caught at the end of the method. Fields assigned
            // before the exception keep their values, and the later steps are skipped.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // A channel persisted by setChannel takes precedence, because the media-specific
            // channel lookups below only run while mChannel is empty.
            mChannel = (String) SPUtil.getInstance().get("xp_analytics_channel", "");

            ChannelInfo channelInfo = XiPuChannelReader.getChannelInfo(context);
            // A media counts as marked when its key appears in the channel block's extra info or
            // as a META-INF entry with exactly that name. Both sources yield the key itself (for
            // example "use_gdt"), so a non-empty value always equals key.
            for (String key : mMetaInfConfig) {
                String value = null;
                if (channelInfo != null) {
                    Map<String, String> metaInfMap = channelInfo.getExtraInfo();
                    if (metaInfMap != null && metaInfMap.containsKey(key)) {
                        value = key;
                    }
                }
                if (TextUtils.isEmpty(value)) {
                    value = getMediaChannelFromApk(context, key);
                }
                if (TextUtils.isEmpty(value)) {
                    continue;
                }


                // Because value equals a key from mMetaInfConfig, one case always matches and type
                // never stays -1 past the switch.
                int type = -1;
                if (value.equals(key)) {
                    switch (value) {
                        case "use_jrtt":
                            type = 0;
                            break;
                        case "use_gdt":
                            type = 1;
                            break;
                        case "use_kuaishou":
                            type = 2;
                            break;
                        case "use_baidu":
                            type = 3;
                            break;
                        case "use_uc":
                            type = 4;
                            break;
                    }

                    // The jrtt flag stays on only if both appname and channel metadata are
                    // present. A missing xp_jrtt_aid reads as Bundle.getInt's default of 0.
                    if (type == 0) {
                        mIsUseJrtt = true;
                        mJrttAppName = ai.metaData.getString("xp_jrtt_appname");
                        mJrttChannel = ai.metaData.getString("xp_jrtt_channel");
                        try {
                            mJrttAid = ai.metaData.getInt("xp_jrtt_aid");
                        } catch (ClassCastException ce) {
                            ce.printStackTrace();
                        }
                        if (TextUtils.isEmpty(mJrttAppName) || TextUtils.isEmpty(mJrttChannel)) {
                            mIsUseJrtt = false;
                        }
                        SOLogUtil.d(TAG, "jrtt上报=" + (mIsUseJrtt ? "true" : "false"));
                        // The jrtt channel comes from HumeSDK, but only when no persisted channel
                        // exists.
                        if (TextUtils.isEmpty(mChannel)) {
                            mChannel = HumeSDK.getChannel(context);
                            SOLogUtil.d(TAG, "头条分包channel: " + mChannel);
                        }
                        // This break leaves the whole key loop, so later keys are never examined,
                        // even when the flag was just switched back off.
                        break;
                    } else if (type == 1) {
                        mIsUseGDT = true;
                        // The GDT flag requires both the secret key and the user action set ID
                        // from GDTUtils.
                        if (TextUtils.isEmpty(GDTUtils.getInstance().getAppSecretKey(context)) ||
                                TextUtils.isEmpty(GDTUtils.getInstance().getUserActionSetID(context))) {
                            mIsUseGDT = false;
                        }
                        SOLogUtil.d(TAG, "gdt上报=" + (mIsUseGDT ? "true" : "false"));
                        if (TextUtils.isEmpty(mChannel)) {
                            // The GDT channel is read from the APK signing block through
                            // getChannel, using the installed APK path.
                            mChannel = getGDTChannel(getApkPath(context));
                            SOLogUtil.d(TAG, "GDT分包channel: " + mChannel);
                        }
                        break;
                    } else if (type == 2) {
                        mIsUseKS = true;
                        // All three KS values (appid, app name, channel) must be non-empty, or the
                        // flag is cleared.
                        if (TextUtils.isEmpty(KSUtils.getInstance().getKSAppid(context)) ||
                                TextUtils.isEmpty(KSUtils.getInstance().getKSAppName(context)) ||
                                TextUtils.isEmpty(KSUtils.getInstance().getKSChannel(context))) {
                            mIsUseKS = false;
                        }
                        SOLogUtil.d(TAG, "ks上报=" + (mIsUseKS ? "true" : "false"));

                        if (TextUtils.isEmpty(mChannel)) {
                            mChannel = TurboHelper.getChannel(context);
                            SOLogUtil.d(TAG, "快手分包channel: " + mChannel);
                        }
                        break;
                    } else if (type == 3) {
                        mIsUseBaiDu = true;
                        // Baidu is valid only with a non-zero action set ID and a non-empty secret
                        // key. It has no channel lookup, so the channel is left to the generic
                        // chain below.
                        if ((0L == BaiDuUtils.getInstance().getUserActionSetID(context)) ||
                                TextUtils.isEmpty(BaiDuUtils.getInstance().getAppSecretKey(context))) {
                            mIsUseBaiDu = false;
                        }
                        SOLogUtil.d(TAG, "bd上报=" + (mIsUseBaiDu ? "true" : "false"));
                        break;
                    } else if (type == 4) {
                        // UC values are kept for the UC helper only; mUCAppChannel does not feed
                        // mChannel.
                        mIsUseUC = true;

                        try {
                            mUCAppId = ai.metaData.getInt("xp_uc_appid");
                        } catch (ClassCastException ce) {
                            ce.printStackTrace();
                        }
                        mUCAppName = ai.metaData.getString("xp_uc_appname");
                        mUCAppChannel = ai.metaData.getString("xp_uc_appchannel");
                        if (TextUtils.isEmpty(mUCAppName) || TextUtils.isEmpty(mUCAppChannel)) {
                            mIsUseUC = false;
                        }
                        SOLogUtil.d(TAG, "uc上报=" + (mIsUseUC ? "true" : "false"));

                        // 分包无D渠道
                        break;
                    }
                }
            }

            // For example, if the jrtt lookup returned "bytedance_hume", the channel is cleared
            // here and the chain below continues.
            if (Arrays.asList(mMediaChannelFilter).contains(mChannel)) {
                SOLogUtil.d(TAG, "过滤媒体渠道channel: " + mChannel);
                mChannel = null;
            }


            // Falls back first to the channel block's own channel. If that is absent, it uses the
            // first META-INF entry starting with "channel_", with the prefix stripped:
            // "META-INF/channel_1001" gives "1001", and no entry gives "".
            if (TextUtils.isEmpty(mChannel)) {
                // 非头条&广点通&快手, 取channelinfo中的渠道号
                if (channelInfo == null || TextUtils.isEmpty(channelInfo.getChannel())) {
                    // 签名路径找channel

                    mChannel = getChannelFromApk(context, "channel_");
                    SOLogUtil.d(TAG, "签名路径下读取写入channel: " + mChannel);
                } else {
                    mChannel = channelInfo.getChannel();
                }
            }


            // Next fallback: the xp_sdk_channel manifest value.
            if (TextUtils.isEmpty(mChannel)) {
                //分包无D渠道, 配置清单中取
                mChannel = ai.metaData.getString("xp_sdk_channel");
                SOLogUtil.d(TAG, "--manifest--mChannel------------" + mChannel);
            }

            // Last resort: the channel becomes "demo" and the debug flag is raised.
            if (TextUtils.isEmpty(mChannel)) {
                //配置清单中无D渠道, 设置demo
                mChannel = "demo";
                isDebug = true;
            }

            // 游戏ID
            mAppID = ai.metaData.getString("xp_appid");
            if (TextUtils.isEmpty(mAppID)) {
                SOToastUtil.showLong("此信息未配置[游戏ID:xp_appid]时提示");
            }

            // 安卓和苹果类型
            mThirdType = ai.metaData.getString("xp_third_type", "fantang");
            SOLogUtil.d(TAG, "三方渠道类型 = " + mThirdType);

        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "配置清单读取 failed" + e.getMessage());
        }
    }

    private static String getGDTChannel(String apkPath) {
        return getChannel(new File(apkPath));
    }

    /**
     * 读取APK签名块中的渠道, 先V2后V1
     */
    public static String getChannel(final File file) {
        // Tries the APK signature scheme v2 block first and falls back to v1. The result is null
        // when neither holds a channel.
        String channel = ChannelReader.getChannelByV2(file);
        if (channel == null) {
            channel = ChannelReader.getChannelByV1(file);
        }
        return channel;
    }

    /**
     * Returns the installed APK's sourceDir, or null when no ApplicationInfo is available; any
     * Throwable is printed and also yields null.
     */
    private static String getApkPath(final Context context) {
        try {
            final ApplicationInfo info = context.getApplicationInfo();
            if (info == null) {
                return null;
            }
            return info.sourceDir;
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans the APK's zip entries in archive order and takes the first one whose name starts with
     * "META-INF/" plus the prefix. Returns "" when nothing matches or the archive cannot be read.
     */
    public static String getChannelFromApk(Context context, String channelPrefix) {
        String channel = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String key = "META-INF/" + channelPrefix;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Prefix match, unlike getMediaChannelFromApk, so the text after the prefix
                // carries the channel value.
                if (entryName.startsWith(key)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the archive on every path, including after an IOException.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Strips the "META-INF/<prefix>" part, leaving only the suffix, for example "1001".
        return channel.replace(key, "");
    }

    /**
     * Looks for an entry named exactly "META-INF/" plus the prefix. It returns the prefix itself
     * when found and "" otherwise, so it serves as a presence test for the media keys.
     */
    public static String getMediaChannelFromApk(Context context, String channelPrefix) {
        String channel = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String key = "META-INF/" + channelPrefix;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.equals(key)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channel.replace("META-INF/", "");
    }

    /**
     * One map is reused and returned by every getCommonParams call, so all callers share the same
     * instance. Keys set by an earlier call, such as device_id, stay in it even when a later call
     * skips them.
     */
    private static HashMap<String, String> mCommonParams = new HashMap<>();

    public static HashMap<String, String> getCommonParams(final Context context) {
        try {
            // 初始化IP
            if (mIp == null) {
                XiPuThreadManager.getInstance().getCachePoolThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        SODeviceUtils.getInstance();
                        mIp = SODeviceUtils.getIp3();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "getCommonParams IPThread error: " + e.getMessage());
        }

        try {
            // Device info is fetched once and cached; getOsVersionInfo and getKid depend on it. If
            // anything in this block throws, the remaining device keys are skipped, but the keys
            // after the block are still put.
            if (mDeviceEntity == null) {
                mDeviceEntity = SODeviceUtils.getInstance().acquireDeviceInfo(context);
            }
            mCommonParams.put("manufacturer", mDeviceEntity.getManufacturer());// 生产厂商
            mCommonParams.put("model", mDeviceEntity.getModel());// 型号
            mCommonParams.put("serial", mDeviceEntity.getSerial());   //序列号
            mCommonParams.put("mac_address", mDeviceEntity.getMacAddress());  //Mac地址
            mCommonParams.put("imei", mDeviceEntity.getImei1());      // IMEI
            mCommonParams.put("imei2", mDeviceEntity.getImei2());      // IMEI2
            mCommonParams.put("meid1", mDeviceEntity.getMeid1());      // MEID1
            mCommonParams.put("meid2", mDeviceEntity.getMeid2());      // MEID2
            mCommonParams.put("network", mDeviceEntity.getNetwork());   // 网络状态
            mCommonParams.put("os_version_name", getOsVersionInfo()[0]); // 系统版本名
            mCommonParams.put("os_version", getOsVersionInfo()[1]); // 系统版本号
            mCommonParams.put("screen", mDeviceEntity.getScreen());    // 分辨率
            mCommonParams.put("android_id", mDeviceEntity.getAndroidID());   //Android ID
            mCommonParams.put("phone", mDeviceEntity.getPhone());    // 运营商
            mCommonParams.put("app_version_code", "" + mDeviceEntity.getVersionCode()); //APP版本号
            mCommonParams.put("app_version_name", mDeviceEntity.getVersionName());  // APP版本名
            mCommonParams.put("package_name", mDeviceEntity.getPackageName());   // APP包名
            mCommonParams.put("location", mDeviceEntity.getLocation());  // 地理位置信息
            mCommonParams.put("platform", getPlatform());
            mCommonParams.put("kid", getKid());
        } catch (Exception e) {
            SOLogUtil.e(TAG, "getCommonParams() Exception: " + e.getMessage());
        }

        // device_id is added only when SPUtil holds a non-empty id.
        if (!TextUtils.isEmpty(SPUtil.getDeviceId())) {
            mCommonParams.put("device_id", SPUtil.getDeviceId());
        }

        mCommonParams.put("sdk_version", "v1");   // SDK版本号
        mCommonParams.put("sdk_code", "6");  // SDK号
        // These values always overwrite their keys, so ip, oaid and channel reflect the current
        // state on each call.
        mCommonParams.put("ip", getIP()); // IP
        mCommonParams.put("oaid", getOaid());   // OAID
        mCommonParams.put("channel", getChannel());  // 渠道

        SOLogUtil.d(TAG, "getCommonParams: " + mCommonParams.toString());
        return mCommonParams;
    }

    public static String getIP() {
        return TextUtils.isEmpty(mIp) ? "0.0.0.0" : mIp;
    }

    /**
     * Returns a two-element array {name, code}. Missing values are replaced with "", and both are
     * "" before the device info has been cached.
     */
    public static String[] getOsVersionInfo() {
        if (mDeviceEntity == null) {
            return new String[]{"", ""};
        } else {
            String os_version_name = mDeviceEntity.getOSVersionName();
            String os_version = mDeviceEntity.getOSVersionCode();
            return new String[]{
                    TextUtils.isEmpty(os_version_name) ? "" : os_version_name,
                    TextUtils.isEmpty(os_version) ? "" : os_version
            };
        }
    }

    public static String getKid() {
        // Resolution order: a previously stored kid, else a usable OAID, else the device-derived
        // kid. Whichever is chosen is persisted, so later calls return the same value.
        String kid = (String) SPUtil.getInstance().get("xp_analytics_kid", "");
        SOLogUtil.d(TAG, "sp kid: " + kid);
        if (TextUtils.isEmpty(kid)) {
            String oaid = getOaid();
            // 全0或仅由0和-组成的oaid视为无效
            if (!TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(oaid.replaceAll("0|-", ""))) {
                SPUtil.getInstance().put("xp_analytics_kid", oaid);
                kid = oaid;
                SOLogUtil.d(TAG, "oaid 保存: " + kid);
            }
        }

        if (TextUtils.isEmpty(kid)) {
            // Requires mDeviceEntity to be cached. getCommonParams fills it before calling getKid.
            kid = mDeviceEntity.getKid();
            SPUtil.getInstance().put("xp_analytics_kid", kid);
            SOLogUtil.d(TAG, "kid算法 保存: " + kid);
        }
        return kid;
    }


    /**
     * 游戏服的token
     */
    public static String getAccessToken() {
        // Returns "" when no user model has been set.
        if (mUserModel != null) {
            return mUserModel.getAccessToken();
        }
        return "";
    }


    /**
     * 获取平台
     */
    public static String getPlatform() {
        return "android";
    }
}
