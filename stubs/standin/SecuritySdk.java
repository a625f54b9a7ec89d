package standin;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the security SDKs the SDK hands game data to (not served): the anti-cheat SDK's
 * ioctl, the network-protection SDK's start and the risk-perception SDK's data. It records what it
 * is told in CALLS; the risk data is a Base64 token of this device's Android ID and the time.
 */
public class SecuritySdk {
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private static void record(String call) {
        Log.d("SecuritySdk", call);
        CALLS.add(call);
    }

    public static void ioctl(int id, String command) {
        record("ioctl " + id + " " + command);
    }

    public static void netStart(String roleId, String roleName, String account, String serverName, int appId, String gameParams) {
        record("netStart " + roleId + " " + roleName + " " + account + " " + serverName + " " + appId + " " + gameParams);
    }

    public static String riskPerceptionData(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String data = Base64.encodeToString((androidId + "|" + System.currentTimeMillis()).getBytes(), Base64.NO_WRAP);
        record("riskPerceptionData " + data);
        return data;
    }
}
