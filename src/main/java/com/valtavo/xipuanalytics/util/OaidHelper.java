/*
 * Fetches the device OAID through the MSA MdidSdkHelper SDK and stores it in ParamUtil.
 * getDeviceOaid starts the SDK with this object as listener and only logs recognised result codes;
 * the identifier itself arrives later through OnSupport.
 */
package com.valtavo.xipuanalytics.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.valtavo.startobj.util.log.SOLogUtil;

public class OaidHelper implements IIdentifierListener {

    private static final String TAG = OaidHelper.class.getName();

    /**
     * A null supplier returns early and leaves any stored OAID untouched; an unsupported supplier
     * stores an empty string, overwriting an earlier value.
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (supplier == null) {
            SOLogUtil.e(TAG, "idSupplier为null ");
            return;
        }
        String oaid = "";
        if(supplier.isSupported()){
            oaid = supplier.getOAID();
            SOLogUtil.d(TAG, "通信院oaid: " + oaid);
        }
        ParamUtil.setOaid(oaid);
    }

    private int initOaidSDK(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    /**
     * Only the five listed codes produce a log line; any other result is silent.
     */
    public void getDeviceOaid(Context context) {
        int result = initOaidSDK(context);
        // Error codes returned by MdidSdkHelper.InitSdk
        if (result == 1008612) {
            SOLogUtil.e(TAG, "oaid 不支持的设备");
        } else if (result == 1008613) {
            SOLogUtil.e(TAG, "oaid 加载配置文件出错");
        } else if (result == 1008611) {
            SOLogUtil.e(TAG, "oaid 不支持的设备厂商");
        } else if (result == 1008614) {
            SOLogUtil.e(TAG, "oaid 异步获取中");
        } else if (result == 1008615) {
            SOLogUtil.e(TAG, "oaid 反射调用出错");
        }
    }
}
