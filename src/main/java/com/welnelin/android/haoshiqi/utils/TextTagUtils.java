package com.welnelin.android.haoshiqi.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.sku.util.Screen;

public class TextTagUtils {
    public static LinearLayout getTagTextView(Context context, String text, int textColor, String usericon) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Long text is cut to one line that ends in an ellipsis.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Screen.dpToPx(context,13));
        textView.setLayoutParams(layoutParams);
        textView.setPadding(Screen.dpToPx(context,3), 0, Screen.dpToPx(context,3), 0);
        textView.setTextColor(textColor);
        textView.setText(text);
        // The image is added only for a non-empty usericon, and it comes before the text because
        // the TextView is added last.
        if (!TextUtils.isEmpty(usericon)) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DipUtil.dpToPx(context,17), ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams2);
            ImageUtils.getInstance().displayImage(imageView, usericon);
            linearLayout.addView(imageView);
            linearLayout.setBackgroundColor(0xff0000ff);
        }
        // This resource replaces whatever background was set above.
        linearLayout.setBackgroundResource(R.drawable.tag_border_red);
        // The cast requires tag_border_red to inflate as a GradientDrawable; its stroke is reset
        // to 1 px in textColor so the border matches the text.
        GradientDrawable drawable = (GradientDrawable) linearLayout.getBackground();
        drawable.setStroke(1, textColor);
        linearLayout.addView(textView);
        return linearLayout;
    }
}
