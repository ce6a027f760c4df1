/*
 * Runs the app once from the command line through AppTestBase's server setup. It picks the
 * launcher intent or a VIEW intent for -Dlink, hands it to AppDriver.launch and follow, then plays
 * each ;-separated step with AppDriver.act, following the app again after each. With -Dviews,
 * every screen reached is written by save; the final screen is printed, checked by ScreenCheck and
 * drawn to a PNG.
 */
package com.welnelin.android.haoshiqi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the app as its users do, on a phone of 360 by 740 dp: the manifest's Application and launcher activity
 * (or, with -Dlink=URL, the activity that takes that link), against the stub server, follows each activity the app
 * starts (and the one below when the shown one finishes), then prints the texts of the visible views and what a
 * user can't use on the screen (ScreenCheck), and saves a screenshot.
 * -Dsteps='next:pager_id;tap:view_id;type:view_id=text;back' does what a user does on the screen in turn (swipe a
 * pager on, tap a view, type into a field, press back), each after the screen has settled. -Dviews=DIR writes each
 * screen on the way (stepN.txt: each shown view's size and place in dp; stepN.png) into DIR. Not a test: run it
 * with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class AppLauncher extends AppTestBase {

    /** The app starts as the command asks, not on the home screen. */
    @Override
    public void startApp() {
    }

    @Test
    public void start() throws Exception {
        String link = System.getProperty("link", "");
        Intent intent;
        if (link.isEmpty()) {
            // An empty or missing -Dlink starts the manifest's launcher activity.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            // setPackage limits the link to this app, so no other app that takes the same link can
            // be chosen.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.getPackageName());
        }
        // Each follow runs the app for this many seconds, 8 unless -Dseconds is set.
        int seconds = Integer.getInteger("seconds", 8);
        String views = System.getProperty("views", "");
        Activity activity = AppDriver.follow(context, AppDriver.launch(context, intent), seconds);
        int step = 0;
        // The first screen is saved as step0, before any step runs.
        if (!views.isEmpty()) save(activity, new File(views, "step" + step));
        for (String action : System.getProperty("steps", "").split(";")) {
            // Splitting an empty or missing -Dsteps gives one empty string, skipped here, so no
            // steps run.
            if (action.isEmpty()) continue;
            System.out.println("== step: " + action);
            AppDriver.act(activity, action);
            activity = AppDriver.follow(context, activity, seconds);
            // The pre-increment numbers the files step1, step2 and so on, after step0.
            if (!views.isEmpty()) save(activity, new File(views, "step" + ++step));
        }
        System.out.println("== screen: " + activity.getClass().getName());
        System.out.print(AppDriver.texts(activity));
        for (String fault : ScreenCheck.faults(activity, null)) System.out.println("!! " + fault);
        File png = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        draw(activity, png);
        System.out.println("== screenshot: " + png);
    }

    /** Writes the screen's views, their sizes and places (name.txt) and its picture (name.png). */
    private static void save(Activity activity, File name) throws Exception {
        // Creates the output folder, e.g. DIR for DIR/step0, before anything is written into it.
        name.getParentFile().mkdirs();
        StringBuilder views = new StringBuilder(activity.getClass().getName()).append('\n');
        System.out.println("== " + name.getName() + ": " + activity.getClass().getName());
        // faults returns the problems, printed here, and also appends each view's size and place
        // to the builder written below.
        for (String fault : ScreenCheck.faults(activity, views)) System.out.println("!! " + fault);
        Files.write(new File(name + ".txt").toPath(), views.toString().getBytes(StandardCharsets.UTF_8));
        draw(activity, new File(name + ".png"));
    }

    private static void draw(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1 by 1, since Bitmap.createBitmap rejects a zero width or height, which a
        // window not yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
