/*
 * Exercises DLHelper's batch download against a local FileServer. Each served file is random
 * bytes, described by a DownloadInfo with its size and an md5 or xxhash64 digest. DLHelper
 * downloads it through Aria into a temp area, checks it and moves it to its save path. A Recorder
 * collects progress events, check percents, completion and DownLoadError values, which the tests
 * wait on. The failure cases are a bad digest retried until a final error, a save path taken by a
 * directory, too little disk space, a lost network and stopping all tasks. Two of them also
 * require that no NetworkChangeReceiver is left registered.
 */
package com.sysaro.msdk.thirdSdk.download;

import static com.sysaro.msdk.thirdSdk.download.DownloadTestSupport.DIR;
import static com.sysaro.msdk.thirdSdk.download.DownloadTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.AriaConfig;
import com.sysaro.msdk.entity.DownLoadError;
import com.sysaro.msdk.entity.DownloadInfo;
import com.sysaro.msdk.receiver.NetworkChangeReceiver;
import com.sysaro.msdk.thirdSdk.download.DownloadTestSupport.FileServer;
import com.sysaro.msdk.thirdSdk.download.DownloadTestSupport.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import net.jpountz.xxhash.XXHashFactory;

@RunWith(RobolectricTestRunner.class)
public class DLHelperTest {
    /**
     * The helper is one shared instance. JUnit builds a new test object per test, so app, server
     * and recorder are fresh each time.
     */
    private final DLHelper helper = DLHelper.Companion.getInstance();
    private final FileServer server;
    private final Application app = DownloadTestSupport.newApp();
    private final Recorder recorder = new Recorder();

    public DLHelperTest() throws Exception {
        server = new FileServer();
    }

    /** Serves random bytes at path and describes them, checked by xxhash64 or else by md5. */
    private DownloadInfo serve(String path, int size, boolean xxhash) throws Exception {
        byte[] body = new byte[size];
        // The random generator is seeded with the size, so the same size gives the same bytes on
        // every run.
        new Random(size).nextBytes(body);
        server.files.put(path, body);
        String save = new File(DIR, path).getPath();
        if (xxhash) {
            // The xxhash64 digest uses seed 0 and is formatted as 16 zero-padded hex digits. It is
            // passed with an empty md5.
            long hash = XXHashFactory.safeInstance().hash64().hash(body, 0, size, 0);
            return new DownloadInfo(server.url(path), save, "", size, String.format("%016x", hash));
        }
        // BigInteger with signum 1 keeps the digest positive, and %032x pads it to 32 hex digits,
        // so leading zero bytes are kept.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(body);
        return new DownloadInfo(server.url(path), save, String.format("%032x", new BigInteger(1, md5)), size);
    }

    @Test
    public void downloadsChecksAndMovesEveryFile() throws Exception {
        List<DownloadInfo> infos = Arrays.asList(serve("/a.bin", 3000, true), serve("/b.bin", 4000, true),
                serve("/c.bin", 5000, false));

        helper.startDownload(app, infos, recorder);
        await(() -> recorder.complete);

        // 12000 is the total of the three sizes: 3000 + 4000 + 5000.
        assertTrue(recorder.events.contains("progress of 12000"));
        assertTrue(recorder.events.contains("percent 0"));
        assertTrue(recorder.events.contains("lastMd5Check"));
        // The last check percent is 100, reached after all three files passed their check.
        assertEquals(100f, recorder.checkPercents.get(recorder.checkPercents.size() - 1), 0f);
        assertTrue(recorder.errors.isEmpty());
        for (String path : new String[]{"/a.bin", "/b.bin", "/c.bin"}) {
            assertArrayEquals(server.files.get(path), Files.readAllBytes(new File(DIR, path).toPath()));
        }
    }

    @Test
    public void fileFailingItsCheckIsFetchedAgainThenEndsTheDownload() throws Exception {
        DownloadInfo info = serve("/bad.bin", 2000, true);
        // The expected digest is replaced by a fixed value other than the body's own hash, so
        // every check fails.
        info.setXxhash64("0000000000000001");

        helper.startDownload(app, Collections.singletonList(info), recorder);
        await(() -> recorder.errors.contains(DownLoadError.FINAL_ERROR));

        // The file is fetched again after each failed check. Five check errors then FINAL_ERROR
        // means six fetches in all, and subList ignores anything recorded after those six.
        List<DownLoadError> expected = new ArrayList<>(Collections.nCopies(5, DownLoadError.FILE_CHECK_ERROR));
        expected.add(DownLoadError.FINAL_ERROR);
        assertEquals(expected, recorder.errors.subList(0, 6));
        // After the final error, Aria's record for the URL and both the temp file and the save
        // file must be gone.
        await(() -> Aria.download(this).getFirstDownloadEntity(info.getUrl()) == null);
        assertFalse(info.getTempFile().exists());
        assertFalse(new File(info.getSaveFileStr()).exists());
        assertEquals(6 * 2, server.hits("/bad.bin")); // each download asks for its length, then its bytes
        assertNoNetworkReceiver();
    }

    @Test
    public void fileThatCannotBeMovedIntoPlaceEndsInFinalErrorAndStaysInTheTempArea() throws Exception {
        DownloadInfo info = serve("/taken.bin", 1000, true);
        File taken = new File(info.getSaveFileStr());
        // A directory with content already sits at the save path, so the move cannot happen.
        assertTrue(new File(taken, "kept").mkdirs());

        helper.startDownload(app, Collections.singletonList(info), recorder);
        await(() -> recorder.complete || !recorder.errors.isEmpty());

        assertEquals(Collections.singletonList(DownLoadError.FINAL_ERROR), recorder.errors);
        assertFalse(recorder.complete);
        // delete returning true shows the downloaded temp file was left in place. Deleting it also
        // tidies up after the test.
        assertTrue(info.getTempFile().delete());
    }

    @Test
    public void tooLittleFreeSpaceDownloadsNothing() throws Exception {
        // The data directory reports 10 blocks with one free and one available, too little for
        // this 2100-byte file.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10, 1, 1);
        DownloadInfo info = serve("/big.bin", 2100, true);

        helper.startDownload(app, Collections.singletonList(info), recorder);

        // The space check fails before anything starts: a single error, no request to the server
        // and no Aria record.
        assertEquals(Collections.singletonList(DownLoadError.INSUFFICIENT_DISK_SPACE_ERROR), recorder.errors);
        assertEquals(0, server.hits("/big.bin"));
        assertNull(Aria.download(this).getFirstDownloadEntity(info.getUrl()));
    }

    @Test
    public void failingTaskReportsNetworkErrorOfflineAndIsRetriedOnline() throws Exception {
        // Aria registers its network callback once per process; Robolectric drops it after each test.
        Method register = AriaConfig.class.getDeclaredMethod("regNetCallBack", Context.class);
        register.setAccessible(true);
        register.invoke(AriaConfig.getInstance(), app);
        // The gate holds the server's reply, so the first request is still in flight when the
        // network goes down.
        server.gate = new CountDownLatch(1);
        // Nothing is served at this path, so every attempt fails.
        DownloadInfo info = new DownloadInfo(server.url("/gone.bin"), new File(DIR, "gone.bin").getPath(), "00", 100);

        helper.startDownload(app, Collections.singletonList(info), recorder);
        await(() -> server.hits("/gone.bin") == 1);
        setOnline(false);
        server.gate.countDown();
        await(() -> recorder.errors.contains(DownLoadError.NETWORK_ERROR));
        setOnline(true);
        // Coming back online triggers two more attempts, each ending in BLOCK_ERROR, which makes
        // three server hits in all.
        await(() -> recorder.errors.size() == 3);

        assertEquals(Arrays.asList(DownLoadError.NETWORK_ERROR, DownLoadError.BLOCK_ERROR, DownLoadError.BLOCK_ERROR),
                recorder.errors);
        assertEquals(3, server.hits("/gone.bin"));
        // Stops any pending retry so it does not run on into the next test.
        helper.stopAllDownloadTask();
    }

    @Test
    public void stopAllDownloadTaskStopsEveryTaskAndUnregisters() throws Exception {
        // The gate holds both replies, so both tasks are mid-request when they are stopped.
        server.gate = new CountDownLatch(1);
        List<DownloadInfo> infos = Arrays.asList(serve("/s1.bin", 1000, true), serve("/s2.bin", 1000, true));
        helper.startDownload(app, infos, recorder);
        await(() -> server.hits("/s1.bin") == 1 && server.hits("/s2.bin") == 1);

        helper.stopAllDownloadTask();
        // Aria stops its tasks on its own threads: let them take the stop before the files arrive
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        server.gate.countDown();
        for (DownloadInfo info : infos) {
            await(() -> Aria.download(this).getFirstDownloadEntity(info.getUrl()).getState() == 2);
        }
        // Once both tasks show state 2, the event count is taken and time is moved on. An
        // unchanged count shows no callback came after the stop.
        int events = recorder.events.size();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNoNetworkReceiver();
        assertEquals(events, recorder.events.size());
        assertFalse(recorder.complete);
    }

    /**
     * Fails if any receiver still registered on the app is a NetworkChangeReceiver.
     */
    private void assertNoNetworkReceiver() {
        for (Object wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(((org.robolectric.shadows.ShadowApplication.Wrapper) wrapper).broadcastReceiver instanceof NetworkChangeReceiver);
        }
    }

    /**
     * Sets both the active network info and the default-network flag, then broadcasts
     * CONNECTIVITY_ACTION so receivers listening for connectivity changes react to the new state.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState state = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_MOBILE, 0, true, online));
        shadowOf(cm).setDefaultNetworkActive(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
