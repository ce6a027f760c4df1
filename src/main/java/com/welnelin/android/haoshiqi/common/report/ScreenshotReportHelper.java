/*
 * Shows a small floating thumbnail of a screenshot over an activity for five seconds, and turns a
 * tap on it into a feedback screen or a login jump. showReportView first removes any earlier
 * thumbnail. It then copies the image into the cache directory and adds a ReportLayout to the
 * activity's WindowManager. A shared main-thread Handler later calls hideReportView, which removes
 * the layout and clears any pending callbacks.
 */
package com.welnelin.android.haoshiqi.common.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.welnelin.android.haoshiqi.about.FeedbackActivity;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.FileUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.report.screenshot.ReportLayout;

import java.io.File;

/**
 * 屏幕截图 浮窗展示帮助类
 */
public class ScreenshotReportHelper {
    public ReportLayout mReportLayout;
    public WindowManager wm = null;
    /**
     * Static, so every helper instance posts to one queue, and hideReportView clears all of its
     * callbacks, not only this instance's.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    private void hideReportView() {
        if (mReportLayout != null) {
            // Errors during removal, such as removing a view the window manager does not hold, are
            // swallowed.
            try {
                mReportLayout.removeAllViews();
                if (null != wm) {
                    wm.removeView(mReportLayout);
                }
                // Clearing the handler cancels the pending five-second hide once the view is
                // already gone.
                mHandler.removeCallbacksAndMessages(null);
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * 在 activity状态上显示 浮窗
     *
     * @param ctx       activity
     * @param imagePath 资源本地文件地址
     */
    public void showReportView(final Activity ctx, String imagePath) {
        hideReportView();
        // The copy is named by the current time in milliseconds, so each screenshot gets its own
        // file under web_res_cache.
        final File target = new File(ctx.getCacheDir() + "/" + "web_res_cache/" + System.currentTimeMillis() + ".jpg");
        FileUtils.copy(new File(imagePath), target);
        mReportLayout = new ReportLayout(ctx);
        // Falls back to the source path when the copy did not produce the target file.
        mReportLayout.setImageBitmap(BitmapFactory.decodeFile(target.exists() ? target.getPath() : imagePath));
        mReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the activity has finished while the thumbnail was showing, the tap is
                // ignored.
                if (ctx == null || ctx.isFinishing()) {
                    return;
                }
                // A signed-out user is sent to login, and the thumbnail stays until its timer
                // removes it.
                if (!User.isLogged()) {
                    JumpService.jump(RouteMapped.format("/login"));
                    return;
                }
                hideReportView();
                // The feedback screen gets the cached copy, not the original path, under
                // extra.image.path.
                ctx.startActivity(new Intent(ctx, FeedbackActivity.class).putExtra(
                        "extra.image.path", target.getPath()));
            }
        });
        wm = ctx.getWindowManager();
        // Without a window manager the layout is never added and no hide is scheduled.
        if (wm == null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.format = PixelFormat.RGBA_8888; // 支持透明
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 悬浮窗不获取焦点,同时不影响后面的事件响应

        params.gravity = Gravity.TOP | Gravity.START; // 相对于屏幕左上角定位

        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        int height = DensityUtil.dip2px(ctx, 125.0f);
        int width = DensityUtil.dip2px(ctx, 80f);
        int margin = DensityUtil.dip2px(ctx, 15f);
        params.width = width;
        params.height = height;
        // Places the 80x125 dp box 15 dp from the right edge, centered vertically. E.g. on a
        // 1080x1920 px screen at density 3, the box is 240x375 px at x = 1080 - 240 - 45 = 795 and
        // y = 960 - 187 = 773.
        params.x = dm.widthPixels - width - margin;
        params.y = dm.heightPixels / 2 - height / 2;

        wm.addView(mReportLayout, params); // 创建View

        //五秒后取消
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A later showReportView or hideReportView cancels this through the shared handler
                // before it fires.
                hideReportView();
            }
        }, 5000);
    }
}
