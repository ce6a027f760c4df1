/*
 * Robolectric tests for the web-component code. The download test serves a package zip from a
 * local HTTP server to ComponentManager, waits for compconfig.json, and then drops and recreates
 * the manager singleton before checking version, page urls and the unpacked file, so those lookups
 * are checked on a new instance and not only on the one that downloaded. The other tests cover
 * VersionUtil.compareVersions, ZipUtils.unzip with an entry that points outside its folder, and
 * ZipExtractorTask's finish callback.
 */
package com.welnelin.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.alibaba.verificationsdk.utils.ZIPExtracListener;
import com.alibaba.verificationsdk.utils.ZipExtractorTask;
import com.sun.net.httpserver.HttpServer;
import com.welnelin.android.component.model.PackageInfo;
import com.welnelin.android.component.utils.FileUtils;
import com.welnelin.android.component.utils.VersionUtil;
import com.welnelin.android.component.utils.ZipUtils;
import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.bridge.utils.SchemaParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Web components: a package downloaded, unzipped and found by its page; version compare; unzip. */
@RunWith(RobolectricTestRunner.class)
public class ComponentTest {

    /**
     * Takes names and texts in alternating order, so zip("a.txt", "hi") yields one entry. An odd
     * argument count throws ArrayIndexOutOfBoundsException on the last name. Texts are stored as
     * UTF-8.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Builds the package description passed to downloadPackages, with the type set to an empty
     * string.
     */
    private static PackageInfo info(String id, String version, String url) {
        PackageInfo p = new PackageInfo();
        p.setId(id);
        p.setVersion(version);
        p.setUrl(url);
        p.setType("");
        return p;
    }

    @Test
    public void aDownloadedPackageServesItsPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] pack = zip("config.json", "{\"id\":\"coupon\",\"version\":\"1.2.0\",\"pages\":[{\"name\":\"index\",\"file\":\"index.html\"}]}",
                "index.html", "<html>coupons</html>");
        // the component host (a CDN in the field)
        HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Sends the whole zip with its exact length as the content length, and closing the body
        // stream ends the exchange. Port 0 above lets the OS pick a free port, which is read back
        // through getAddress when the url is built.
        cdn.createContext("/coupon.zip", ex -> {
            ex.sendResponseHeaders(200, pack.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(pack);
            }
        });
        cdn.start();
        try {
            String url = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/coupon.zip";
            // The callback may run on another thread. The AtomicReference makes its value visible
            // here, and null means the callback has not run yet.
            AtomicReference<Boolean> done = new AtomicReference<>();
            ComponentManager.getInstance().downloadPackages(app,
                    Collections.singletonList(info("coupon", "1.2.0", url)), (success, speed) -> done.set(success));
            File config = new File(FileUtils.getHybridDir(app), "compconfig.json");
            // The download finishes asynchronously, so this polls until the config file exists and
            // names the package, or until the time limit passes.
            assertTrue(AppDriver.until(15, () -> config.exists() && FileUtils.readFile(config.getPath()).contains("coupon")));
            assertEquals(Boolean.TRUE, done.get());

            ComponentManager.release();
            ComponentManager manager = ComponentManager.getInstance();
            assertEquals("1.2.0", manager.getPackageVersion("coupon"));
            String page = "file://" + FileUtils.getHybridDir(app) + "coupon/index.html";
            assertEquals(page, manager.getPageUrl("coupon", "index"));
            // Element 1 of SchemaParser's result is the same file url, with the link's extra query
            // parameter from=home appended.
            assertEquals(page + "?from=home",
                    SchemaParser.getPageInfo("haoshiqi://hybrid?compid=coupon&comppage=index&from=home")[1]);
            assertEquals("<html>coupons</html>", FileUtils.readFile(FileUtils.getHybridDir(app) + "coupon/index.html").trim());

            // the same version again is not fetched; an unknown page has no url
            AtomicReference<Boolean> again = new AtomicReference<>();
            // The assertion follows the call with no wait, so the test expects the callback to
            // report false at once when the same version is already present.
            manager.downloadPackages(app, Collections.singletonList(info("coupon", "1.2.0", url)), (s, speed) -> again.set(s));
            assertEquals(Boolean.FALSE, again.get());
            assertEquals("", manager.getPageUrl("coupon", "missing"));
            // An unknown page gives an empty url and an unknown package id gives version "0".
            assertEquals("0", manager.getPackageVersion("unknown"));
        } finally {
            cdn.stop(0);
        }
    }

    @Test
    public void versionsCompareByNumberPerPart() {
        // A positive result means the second argument is the newer version. Parts compare as
        // numbers, so 10 beats 2. Per these asserts, "1.2.0" counts as newer than "1.2", and null
        // compares equal to "".
        assertTrue(VersionUtil.compareVersions("1.2", "1.10") > 0);
        assertTrue(VersionUtil.compareVersions("1.10", "1.2") < 0);
        assertEquals(0, VersionUtil.compareVersions("2.0.1", "2.0.1"));
        assertTrue(VersionUtil.compareVersions("1.2", "1.2.0") > 0);
        assertTrue(VersionUtil.compareVersions("", "0.1") > 0);
        assertTrue(VersionUtil.compareVersions("0.1", null) < 0);
        assertEquals(0, VersionUtil.compareVersions(null, ""));
        assertTrue("a non-numeric part counts as 0", VersionUtil.compareVersions("1.beta", "1.1") > 0);
    }

    @Test
    public void unzipWritesEntriesAndRefusesOnesLeavingTheFolder() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unzip");
        // The nested entry a/b.txt needs its folder a created under out. unzip returns true when
        // all entries are written.
        assertTrue(ZipUtils.unzip(new ByteArrayInputStream(zip("a/b.txt", "hello", "c.txt", "world")), out.getPath()));
        assertEquals("hello", FileUtils.readFile(new File(out, "a/b.txt").getPath()).trim());
        assertEquals("world", FileUtils.readFile(new File(out, "c.txt").getPath()).trim());

        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "evil");
        // The entry ../evil/x.txt would resolve to a sibling folder of out. unzip must return
        // false, and no file may appear in that sibling.
        assertFalse(ZipUtils.unzip(new ByteArrayInputStream(zip("../evil/x.txt", "bad")), out.getPath()));
        assertFalse(new File(target, "x.txt").exists());
    }

    /** The extractor tells its listener it finished for a good archive, and not for one that can't be read. */
    @Test
    public void extractorReportsFinishedOnlyForAReadableArchive() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File good = new File(dir, "good.zip");
        File bad = new File(dir, "bad.zip");
        try (OutputStream o = new FileOutputStream(good)) { o.write(zip("a.txt", "hello")); }
        try (OutputStream o = new FileOutputStream(bad)) { o.write("not a zip".getBytes(StandardCharsets.UTF_8)); }
        assertTrue(extractFinishes(good, new File(dir, "outGood")));
        assertEquals("hello", FileUtils.readFile(new File(dir, "outGood/a.txt").getPath()).trim());
        assertFalse(extractFinishes(bad, new File(dir, "outBad")));
    }

    /**
     * Runnable::run runs the task on the calling thread. Idling the main looper then runs any
     * callbacks posted there before the flag is read. The flag starts false, so a callback that
     * never comes reads as not finished.
     */
    private static boolean extractFinishes(File in, File out) {
        AtomicReference<Boolean> finished = new AtomicReference<>(false);
        new ZipExtractorTask(in.getPath(), out.getPath(), null, true, new ZIPExtracListener() {
            @Override public void unzipStart() { }
            @Override public void unzipFinished(File i, File o) { finished.set(true); }
        }).executeOnExecutor(Runnable::run);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return finished.get();
    }
}
