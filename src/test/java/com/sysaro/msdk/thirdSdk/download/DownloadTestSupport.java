/*
 * Gives the download tests a Robolectric app ready for Aria, an HTTP file server on the loopback
 * address, a callback that records what it is told, and a wait loop. A test calls newApp before
 * any download, puts bytes into a FileServer's files map and points downloads at url(path), passes
 * a Recorder as the DownLoadCallBack and then calls await. await keeps running the main looper, so
 * callbacks posted there are delivered while the test waits. The server counts each request before
 * it waits on gate, so a test can count requests it is still holding back. DIR is one folder
 * shared by every test in the run.
 */
package com.sysaro.msdk.thirdSdk.download;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.arialyy.aria.core.Aria;
import com.sysaro.msdk.callback.DownLoadCallBack;
import com.sysaro.msdk.entity.DownLoadError;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared by the download tests: the app with Aria started as its docs say, a file server on
 * 127.0.0.1, a callback that records what DLHelper reports, and waiting with the main looper running.
 */
public class DownloadTestSupport {
    /** One save folder for the run: DLHelper keeps the temp area of its first download. */
    static final File DIR = tempDir();

    /**
     * The app with 1 GB free on every disk (as DiskUtils and Aria see them), the permissions Aria
     * checks and Aria initialised.
     */
    static Application newApp() {
        Application app = RuntimeEnvironment.getApplication();
        // At Robolectric's 4096-byte StatFs block size, 262144 total, free and available blocks
        // come to 1,073,741,824 bytes.
        ShadowStatFs.registerStats("/", 262144, 262144, 262144);
        // Aria stops or cancels a task only for an app holding these (DLHelper waives the check
        // only when it creates, resumes or retries one); Robolectric grants none by itself.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // As on a device; else Aria's error log path starts with "null" and lands in the working folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Aria.init(app);
        // Aria runs 2 downloads at once by default and runs start commands in parallel: one started
        // beyond the limit together with others can push a task out of the running pool (stopped,
        // and DLHelper resumes no stopped task), so the host lets every file of a download run at once.
        Aria.get(app).getDownloadConfig().setMaxTaskNum(3);
        return app;
    }

    /**
     * Serves each path's bytes (404 for others) on 127.0.0.1, with byte ranges as file servers do,
     * and counts the requests. It writes its answers itself: Aria reads "Content-Length" from
     * getHeaderFields(), whose names the JVM's HttpURLConnection (unlike Android's) matches by case,
     * and the JDK's HttpServer only sends "Content-length".
     */
    static class FileServer {
        /**
         * Keyed by the path exactly as it appears in the request line, for example "/a.bin".
         * answer reads it per request, so a test may add files after the server has started.
         */
        final Map<String, byte[]> files = new ConcurrentHashMap<>();
        /**
         * Counts every parsed request, including 404s and range requests. Each range request for
         * the same path adds one more.
         */
        final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
        /** Answers wait until this opens. */
        volatile CountDownLatch gate = new CountDownLatch(0);
        final ServerSocket server;

        FileServer() throws Exception {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            // Each connection gets its own thread, so an answer held at the gate does not hold up
            // the accept loop or other answers.
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        new Thread(() -> answer(socket)).start();
                    } catch (IOException e) {
                        // accept throws once the server socket is closed or fails, and that ends
                        // the loop.
                        return;
                    }
                }
            });
            // A daemon thread, so the loop blocked in accept does not keep the JVM alive.
            accept.setDaemon(true);
            accept.start();
        }

        private void answer(Socket socket) {
            try (Socket s = socket) {
                // ISO-8859-1 maps each byte to one char, so the header bytes are read unchanged.
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                // "GET /a.bin HTTP/1.1" gives "/a.bin". Any query string stays part of the path
                // and so part of the key.
                String path = in.readLine().split(" ")[1];
                String range = null;
                // Headers end at the blank line. If the client closes early, readLine gives null
                // and the NullPointerException is caught below.
                for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("range: bytes=")) {
                        // Skips the 13 characters of "range: bytes=", so "Range: bytes=100-"
                        // leaves "100-". Only one range is handled.
                        range = line.substring(13);
                    }
                }
                // Counted before the gate, so a request still waiting is already visible through
                // hits(path).
                hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
                // Reads the field once per answer. Replacing gate affects only answers that reach
                // this line afterwards.
                gate.await();
                byte[] body = files.get(path);
                String head = "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n";
                int from = 0;
                int to = body == null ? 0 : body.length;
                if (body != null && range != null) {
                    // The -1 limit keeps the empty end, so "100-" gives ["100", ""] rather than
                    // one element.
                    String[] r = range.split("-", -1);
                    from = Integer.parseInt(r[0]);
                    // HTTP range ends are inclusive, so the end gets +1 to become exclusive. For a
                    // 1000-byte body, "100-" gives from 100, to 1000, "bytes 100-999/1000" and
                    // Content-Length 900. "0-499" gives to 500 and a length of 500. A range with
                    // no start, such as "-500", makes parseInt throw; the socket is then closed
                    // with no answer.
                    to = r[1].isEmpty() ? body.length : Integer.parseInt(r[1]) + 1;
                    head = "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + (to - 1) + "/" + body.length
                            + "\r\nContent-Length: " + (to - from) + "\r\n";
                } else if (body != null) {
                    head = "HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n";
                }
                OutputStream out = s.getOutputStream();
                // "Connection: close" matches this server, which reads one request per connection
                // and closes the socket after answering.
                out.write((head + "Content-Type: application/octet-stream\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (body != null) {
                    // Writes only the bytes from..to-1 that the header announced.
                    out.write(body, from, to - from);
                }
                out.flush();
            } catch (IOException | InterruptedException | RuntimeException e) {
                // the client went away
            }
        }

        String url(String path) {
            return "http://127.0.0.1:" + server.getLocalPort() + path;
        }

        int hits(String path) {
            AtomicInteger n = hits.get(path);
            // A path that was never requested gives 0.
            return n == null ? 0 : n.get();
        }
    }

    /**
     * Records every call DLHelper makes.
     */
    static class Recorder implements DownLoadCallBack {
        /**
         * Thread-safe lists, so the test thread can read them while callbacks add to them.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<DownLoadError> errors = new CopyOnWriteArrayList<>();
        final List<Float> checkPercents = new CopyOnWriteArrayList<>();
        volatile boolean complete;

        @Override
        public void onProgress(long currentSize, long totalSize, long speed) {
            // Records only the total, so a test can tell which file size was reported but not how
            // far it got.
            events.add("progress of " + totalSize);
        }

        /**
         * Converted progress is not recorded.
         */
        @Override
        public void onConvertProgress(String currentSize, String totalSize, String speed) {
        }

        @Override
        public void onPercent(int percent) {
            events.add("percent " + percent);
        }

        @Override
        public void onCheckPercent(float percent) {
            // Kept apart from events, in call order.
            checkPercents.add(percent);
        }

        @Override
        public void onLastMd5Check() {
            events.add("lastMd5Check");
        }

        @Override
        public void onLastMargeFile() {
            events.add("lastMargeFile");
        }

        @Override
        public void onComplete() {
            // volatile, so the test thread polling in await sees the change.
            complete = true;
        }

        @Override
        public void onFail(DownLoadError error) {
            errors.add(error);
        }
    }

    /**
     * Runs the main looper until the condition holds, failing after twenty seconds.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline. A condition that is already true returns before any looper work
        // is done.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Moves the paused main looper's clock on by 100 ms and runs the tasks due by then.
            // This delivers callbacks posted to the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Gives the server and download threads real time to work between looper steps.
            Thread.sleep(50);
        }
    }

    private static File tempDir() {
        try {
            return Files.createTempDirectory("dl").toFile();
        } catch (Exception e) {
            // Wraps the checked IOException, because DIR is filled in a static initializer.
            throw new IllegalStateException(e);
        }
    }
}
