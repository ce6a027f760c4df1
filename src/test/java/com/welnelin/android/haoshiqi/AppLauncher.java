package com.welnelin.android.haoshiqi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its users do: the manifest's Application and launcher activity (or, with -Dlink=URL, the
 * activity that takes that link), against the stub server, follows each activity the app starts (and the one below
 * when the shown one finishes), then prints the texts of the visible views and saves a screenshot.
 * -Dsteps='next:pager_id;tap:view_id;type:view_id=text;back' does what a user does on the screen in turn (swipe a
 * pager on, tap a view, type into a field, press back), each after the screen has settled. Not a test: run it with
 * the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.getPackageName());
        }
        int seconds = Integer.getInteger("seconds", 8);
        Activity activity = AppDriver.follow(context, AppDriver.launch(context, intent), seconds);
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) continue;
            System.out.println("== step: " + step);
            AppDriver.act(activity, step);
            activity = AppDriver.follow(context, activity, seconds);
        }
        System.out.println("== screen: " + activity.getClass().getName());
        System.out.print(AppDriver.texts(activity));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
    }
}
