package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.fenrelia.usdk.UsdkMainActivity;
import com.fenrelia.usdk.vendor.SdkCenterMgr;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import standin.StandInServer;

/**
 * Plays Unity's part: starts the stand-in servers, launches the game's UsdkMainActivity under
 * Robolectric, calls the proxy by name for each line "method json" of the calls file as Unity's C#
 * does, runs the main looper, and prints what reaches Unity and the toasts, dialogs and activities
 * that opened.
 * Usage (from the app module): java ... example.UnityExample CALLS_FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    public static void main(String[] args) {
        System.setProperty("example.calls", args[0]);
        Result result = JUnitCore.runClasses(UnityExample.class);
        result.getFailures().forEach(failure -> System.out.println("FAILED: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        StandInServer.start();
        // the device: a SIM with a line number, so carrier one-key login can work
        TelephonyManager telephony = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setLine1Number("13512345678");
        UsdkMainActivity game = Robolectric.buildActivity(UsdkMainActivity.class).setup().get();
        run(3000);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("example.calls")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] call = line.trim().split(" ", 2);
            System.out.println("> " + line.trim());
            Object proxy = SdkCenterMgr.getPlatformProxy();
            proxy.getClass().getMethod(call[0], String.class).invoke(proxy, call.length > 1 ? call[1] : "");
            run(2000);
            report(game);
        }
    }

    private static int sMessages;
    private static int sToasts;
    private static AlertDialog sDialog;

    private static void report(UsdkMainActivity game) {
        for (; sMessages < UnityPlayer.MESSAGES.size(); sMessages++) {
            String[] message = UnityPlayer.MESSAGES.get(sMessages);
            System.out.println("  Unity " + message[0] + "." + message[1] + " " + message[2]);
        }
        if (sToasts < ShadowToast.shownToastCount()) {
            sToasts = ShadowToast.shownToastCount();
            System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != sDialog && dialog.isShowing()) {
            sDialog = dialog;
            System.out.println("  dialog " + shadowOf(dialog).getMessage());
        }
        for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null; ) {
            System.out.println("  activity " + (started.getComponent() != null ? started.getComponent().getClassName() : started.getAction())
                    + (started.hasExtra("viewName") ? " " + started.getStringExtra("viewName") : ""));
        }
    }

    private static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
