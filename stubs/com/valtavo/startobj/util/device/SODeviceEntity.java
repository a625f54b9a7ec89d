package com.valtavo.startobj.util.device;

/**
 * Stand-in for the maker's device description (not served), filled by SODeviceUtils.
 */
public class SODeviceEntity {
    String manufacturer = "";
    String model = "";
    String serial = "";
    String macAddress = "";
    String imei1 = "";
    String imei2 = "";
    String meid1 = "";
    String meid2 = "";
    String network = "";
    String osVersionName = "";
    String osVersionCode = "";
    String screen = "";
    String androidID = "";
    String phone = "";
    int versionCode;
    String versionName = "";
    String packageName = "";
    String location = "";
    String kid = "";

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getSerial() {
        return serial;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getImei1() {
        return imei1;
    }

    public String getImei2() {
        return imei2;
    }

    public String getMeid1() {
        return meid1;
    }

    public String getMeid2() {
        return meid2;
    }

    public String getNetwork() {
        return network;
    }

    public String getOSVersionName() {
        return osVersionName;
    }

    public String getOSVersionCode() {
        return osVersionCode;
    }

    public String getScreen() {
        return screen;
    }

    public String getAndroidID() {
        return androidID;
    }

    public String getPhone() {
        return phone;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLocation() {
        return location;
    }

    public String getKid() {
        return kid;
    }
}
