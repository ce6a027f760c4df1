/*
 * Tests the update offer from a fresh install. One test goes through the settings screen and the
 * server's version check. The others feed VersionInfo objects straight into
 * UpdateUtils.processVersionInfo and watch ShadowDialog for the offer. To move a rejection into
 * the past, the test rewrites the JSON stored under UpdateUtils.TAG_NO_UPDATE_VERSION. The last
 * test points the download at a port where nothing listens and checks that the update button
 * returns.
 */
package com.welnelin.android.haoshiqi.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.about.SettingActivity;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.model.VersionInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check from the settings screen against the server, and the rules for offering an update. */
public class UpdateCheckTest extends AppTestBase.FreshInstall {

    @Test
    public void checkingFromSettingsSaysTheAppIsUpToDate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = AppDriver.launch(app, new Intent(app, SettingActivity.class));
        AppDriver.act(settings, "tap:layout_update");
        // The wait's result is not asserted; the next line checks the toast itself, so a timeout
        // fails there.
        AppDriver.until(10, () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // Being up to date shows only a toast and no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * A version marked as needing an update, with its download under the test server's api.root
     * system property.
     */
    private static VersionInfo newer(boolean forced) {
        VersionInfo info = new VersionInfo();
        info.versionName = "9.0.0";
        info.releaseNote = "新功能";
        info.apkUrl = System.getProperty("api.root") + "static/app.apk";
        info.packageSize = "20M";
        info.needUpdate = true;
        info.forcedUpdate = forced;
        return info;
    }

    @Test
    public void aRejectedUpdateIsNotOfferedAgainForThreeDaysUnlessForced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = AppDriver.launch(app, new Intent(app, SettingActivity.class));

        UpdateUtils.processVersionInfo(settings, newer(false), true);
        Dialog offered = ShadowDialog.getLatestDialog();
        assertNotNull("a newer version is offered", offered);
        offered.dismiss();

        // Records this version as rejected.
        UpdateUtils.saveNoUpdateVersion(newer(false));
        // Clears the recorded dialogs, so a null below means no dialog was shown after this point.
        ShadowDialog.reset();
        UpdateUtils.processVersionInfo(settings, newer(false), true);
        assertNull("rejected just now: not offered on the automatic check", ShadowDialog.getLatestDialog());

        UpdateUtils.processVersionInfo(settings, newer(true), true);
        assertNotNull("a forced update is always offered", ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();

        VersionInfo old = newer(false);
        // Four days back, counted in seconds: 4 × 24 × 3600 = 345600. That is past the three-day
        // window, so the version is offered again.
        old.timeStamp = ServerTimeUtils.getServerTime() - 4 * 24 * 3600;
        // Written in the same JSON form, replacing the rejection just saved with an older one.
        com.welnelin.android.haoshiqi.base.tools.PreferenceUtils.setPrefString(UpdateUtils.TAG_NO_UPDATE_VERSION,
                new com.google.gson.Gson().toJson(old));
        ShadowDialog.reset();
        UpdateUtils.processVersionInfo(settings, newer(false), true);
        assertNotNull("rejected four days ago: offered again", ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedForcedDownloadCanBeTriedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity settings = AppDriver.launch(app, new Intent(app, SettingActivity.class));
        VersionInfo forced = newer(true);
        forced.apkUrl = "http://127.0.0.1:1/app.apk"; // nothing listens there: the download fails
        UpdateUtils.processVersionInfo(settings, forced, true);
        // The dialog's button is found by its text inside the dialog window's decor view.
        View update = UserSteps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新");
        update.performClick();
        // The button hides as soon as the download starts.
        assertEquals(View.GONE, update.getVisibility());
        assertTrue("the update button comes back after the download fails",
                AppDriver.until(10, () -> update.getVisibility() == View.VISIBLE));
    }
}
