/*
 * Crashes a named thread after Bugly.init and checks that the exception still reaches the previous
 * default handler. It also checks that exactly one report file holding the appId, thread name and
 * exception is written to the crash folder. It then runs CrashFileUploader three times against a
 * local HTTP server: with the upload URL as configured, against a server returning 500, and
 * against one returning 200. The report must survive the first two and be deleted after the third.
 */
package cn.zenbedex.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import cn.zenbedex.bugly.config.BuglyConfig;
import cn.zenbedex.bugly.store.PathProvider;
import cn.zenbedex.bugly.util.CrashFileFinder;

/** A crash is written to the crash folder, handed on, and the report is found and uploaded (kept when refused). */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void aCrashIsWrittenFoundAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The original handler is put back in the finally block so other tests see the default
        // handler as it was.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // Installed before init, so the crash Bugly hands on lands in handedOn, which proves the
        // chain continues.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            Bugly.init(app, "app-7", "key-7");
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("cart sync crashed");
            }, "cart-sync");
            worker.start();
            // join returns only after the thread has died, which is after its uncaught handler
            // ran, so the report is already on disk.
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("cart sync crashed", handedOn.get().getMessage());

        // Exactly one report is expected, so the crash folder has to start out empty.
        ArrayList<File> reports = CrashFileFinder.findFiles(PathProvider.getCrashDir());
        assertEquals(1, reports.size());
        File report = reports.get(0);
        String text = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("appId: app-7"));
        assertTrue(text, text.contains("thread: cart-sync"));
        assertTrue(text, text.contains("IllegalStateException: cart sync crashed"));

        // Starts at 500 so the first upload to the local server is refused. It is switched to 200
        // later.
        AtomicInteger status = new AtomicInteger(500);
        AtomicReference<String> received = new AtomicReference<>();
        // Port 0 makes the system pick a free port on the loopback address.
        HttpServer collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        collector.createContext("/crash", ex -> {
            received.set(ex.getRequestHeaders().getFirst("X-App-Id") + "\n"
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // -1 means the response has no body.
            ex.sendResponseHeaders(status.get(), -1);
            ex.close();
        });
        collector.start();
        // Saved so the shared config is restored for other tests.
        String uploadUrl = BuglyConfig.uploadUrl;
        try {
            // Runs with the upload URL as configured before the test, and the report has to
            // survive this call.
            new CrashFileUploader(report).run();
            assertTrue("no upload url: the report is kept", report.exists());

            BuglyConfig.uploadUrl = "http://127.0.0.1:" + collector.getAddress().getPort() + "/crash";
            new CrashFileUploader(report).run();
            assertTrue("refused by the server: kept for the next start", report.exists());
            // The upload sends the appId in the X-App-Id header. The handler joins it and the body
            // with a newline.
            assertTrue(received.get(), received.get().startsWith("app-7\n"));

            status.set(200);
            // Cleared so the next check proves the third upload actually reached the server.
            received.set(null);
            new CrashFileUploader(report).run();
            assertTrue(received.get(), received.get().contains("cart sync crashed"));
            assertFalse("taken by the server: removed", report.exists());
            assertTrue(CrashFileFinder.findFiles(PathProvider.getCrashDir()).isEmpty());
        } finally {
            BuglyConfig.uploadUrl = uploadUrl;
            collector.stop(0);
        }
    }
}
