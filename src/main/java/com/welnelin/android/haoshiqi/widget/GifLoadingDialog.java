/*
 * Transparent, undimmed loading dialog that plays a bundled animated image through Fresco. show
 * dismisses the dialog before showing it again, and both show and dismiss catch and print any
 * Throwable instead of passing it on.
 */
package com.welnelin.android.haoshiqi.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.welnelin.android.haoshiqi.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class GifLoadingDialog extends Dialog{
    public GifLoadingDialog(@NonNull Context context) {
        super(context);
    }
    /**
     * 取消加载
     */
    @Override
    public void dismiss() {
        // Dismisses only while showing; any error from the window is printed rather than thrown.
        try {
            if(isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 废掉back按钮
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉加载框标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above has to come before setContentView, which fixes the window
        // features.
        setContentView(R.layout.loading_layout);
        setCanceledOnTouchOutside(false);
        setTitle("");
        // Back presses still do nothing, because onBackPressed does not call super.
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        //去掉背景变暗
        if (window != null) {
            // Clearing the dim flag and setting dimAmount to 0 keeps the screen behind the dialog
            // from darkening.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0;
            window.setAttributes(lp);
        }
        SimpleDraweeView gifImageView = findViewById(R.id.gif_img);
        //本地gif
        Uri uri;
        Resources resources = getContext().getResources();
        // Builds an android.resource URI from the drawable's package, type and entry names, a form
        // Fresco can load as a local resource.
        uri = Uri.parse("android.resource://" + resources.getResourcePackageName(R.drawable.page_loading) + "/" + resources.getResourceTypeName(R.drawable.page_loading) + "/" + resources.getResourceEntryName(R.drawable.page_loading));
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)//设置uri
                .setAutoPlayAnimations(true)//设置加载图片完成后是否直接进行播放
                .build();
        gifImageView.setController(controller);
    }

    @Override
    public void show() {
        try {
            // Dismissed first, so each show starts from a closed dialog.
            dismiss();
            super.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
