/*
 * Shows a cancelable alert whose title and inserted type label depend on whether type is 0, and
 * turns every literal [img] marker in the formatted body into a small dot image span. The text is
 * formatted first and the spans are then applied to that exact string. Tapping OK calls the
 * caller's OnMergeClickListener when one is given.
 */
package com.welnelin.android.haoshiqi.newversion.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.VerticalImageSpan;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定账号的提示
 */

public class BindDialogHelper {

    /**
     * @param type     0 微信 1 手机号
     */
    public static void showMergeDialog(final Context context, int type, final OnMergeClickListener listener) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        String contentDetail = context.getString(R.string.new_bind_wechat_detail);
        // Any type other than 0, not only 1, gets the mobile label here and the short mobile title
        // below.
        String typeStr = type == 0 ? context.getString(R.string.new_bind_type_wechat) : context.getString(R.string.new_bind_type_mobile);
        builder.setTitle(context.getString(type == 0 ? R.string.bind_tip : R.string.new_bind_mobile_short));
        // typeStr fills the format specifiers in the detail template, if it has any.
        String contentStr = String.format(contentDetail, typeStr);
        builder.setContent(contentStr);
        builder.setCacelAble(true);
        // The span wraps the already formatted text, so match offsets found in contentStr line up
        // with span positions in ss.
        SpannableString ss = new SpannableString(contentStr);
        builder.isContentSpan(true);
        builder.setContentSpan(ss);
        Pattern pattern = Pattern.compile("\\[img\\]");
        Matcher matcher = pattern.matcher(contentStr);
        int end = 0;
        // find(end) resumes right after the previous match: for "a[img]b[img]" the matches cover
        // 1–6 and 7–12 (end exclusive), and text with no marker adds no span.
        while (matcher.find(end)) {
            int start = matcher.start();
            end = matcher.end();
            // A fresh bitmap and drawable are decoded for each marker.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_wechat_dot);
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Bounds are 5 dp square converted to pixels, so the dot's size follows screen
            // density.
            int dip2px = DensityUtil.dip2px(context, 5.0F);
            drawable.setBounds(0, 0, dip2px, dip2px);
            VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
            // The span covers exactly the marker's characters, start inclusive and end exclusive.
            ss.setSpan(verticalImageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        builder.setOkButton(context.getString(R.string.new_finish_and_bind_short), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // listener may be null; the tap then does nothing here.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        builder.create().show();
    }

    public interface OnMergeClickListener {
        void onClick();
    }
}
