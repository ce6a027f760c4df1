/*
 * Alert dialog whose window is sized in onStart to 90% of the screen width, with the height
 * wrapped to content. The nested Builder collects a title, plain or spanned text or a custom view,
 * button labels, listeners and cancelability. create() then inflates the layout and wires
 * everything in one pass. A button is shown only when it has a label. When only one button
 * remains, it gets a full-width background and the divider is hidden. Each visible button calls
 * its listener if one is set and then cancels the dialog.
 */
package com.welnelin.android.haoshiqi.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;

public class CustomAlertDialog extends Dialog {

  /**
   * Creates a new instance.
   *
   * @param context Context对象
   */
  public CustomAlertDialog(Context context) {
    super(context, R.style.Dialog);
  }

  @Override
  public void onStart() {
    super.onStart();
    Rect rect = new Rect();
    View v = getWindow().getDecorView();
    v.getWindowVisibleDisplayFrame(rect);
    // For example, a phone width of 1080 gives 0.9 × 1080 = 972 for the window width.
    int width = (int) (0.9f * PhoneUtils.getPhoneWidth(DWDApplication.getInstance()));
    getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
  }

  public static class Builder {

    public Context context;
    public String title;
    public String content;
    public SpannableString spannableString;
    public String okText, cancelText;
    /**
     * This value is applied to the text view even when a custom container view is supplied.
     */
    public int visibility = View.VISIBLE;
    public DialogInterface.OnClickListener okClick, cacelClick;
    /**
     * Passed to setCancelable, so by default back presses can cancel the dialog.
     */
    public boolean cancelAble = true;
    public View containerView;
    /**
     * Chooses whether create() shows spannableString or content. Calling setContentSpan alone does
     * not switch to the spanned text; this flag must be true as well.
     */
    public boolean isContentSpan;

    /**
     * Instantiates a new Builder.
     *
     * @param context the context
     */
    public Builder(Context context) {
      this.context = context;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }
    public Builder isContentSpan(boolean isContentSpan) {
      this.isContentSpan = isContentSpan;
      return this;
    }
    public Builder setOkButton(String text, DialogInterface.OnClickListener listener) {
      this.okText = text;
      this.okClick = listener;
      return this;
    }

    public Builder setCacelAble(boolean cancelAble) {
      this.cancelAble = cancelAble;
      return this;
    }

    public Builder setCancelButton(String text, DialogInterface.OnClickListener listener) {
      this.cacelClick = listener;
      this.cancelText = text;
      return this;
    }

    public Builder setContent(String content) {
      this.content = content;
      return this;
    }

    public Builder setContentSpan(SpannableString spannableString) {
      this.spannableString = spannableString;
      return this;
    }

    public Builder setContentVisibility(int visibility) {
      this.visibility = visibility;
      return this;
    }

    public Builder setContentView(View containerView) {
      this.containerView = containerView;
      return this;
    }

    /**
     * Create custom alert dialog.
     *
     * @return the custom alert dialog
     */
    public CustomAlertDialog create() {
      CustomAlertDialog dialog = new CustomAlertDialog(context);
      dialog.setCancelable(cancelAble);
      LayoutInflater inflater = LayoutInflater.from(context);
      View view = inflater.inflate(R.layout.layout_dialog, null);
      // The layout is inflated without a parent, so the MATCH_PARENT width and WRAP_CONTENT height
      // given here decide its size in the dialog.
      dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

      TextView tvTitle = view.findViewById(R.id.tv_title);
      TextView tvContent = view.findViewById(R.id.tv_content);
      tvContent.setVisibility(visibility);
      Button btnCancel = view.findViewById(R.id.btn_cancel);
      Button btnOk = view.findViewById(R.id.btn_ok);
      View line = view.findViewById(R.id.line);
      line.setBackgroundColor(ResourceUtils.getColor(R.color.line_divider));
      // A null or empty title hides the title view instead of leaving a blank line.
      if (!TextUtils.isEmpty(title)) {
        tvTitle.setText(title);
      } else {
        tvTitle.setVisibility(View.GONE);
      }

      FrameLayout frameLayout = view.findViewById(R.id.layout_content);
      // A custom view takes precedence over both text options and replaces everything in the
      // frame. As with any Android view, it must not already have a parent, or addView throws.
      if (containerView != null) {
        frameLayout.removeAllViews();
        frameLayout.addView(containerView);
      } else {
        if (isContentSpan) {
          tvContent.setText(spannableString);
        } else {
          tvContent.setText(content);
        }
      }

      if (!TextUtils.isEmpty(cancelText)) {
        btnCancel.setText(cancelText);
        // The listener receives BUTTON_NEGATIVE, and the dialog is cancelled afterwards in every
        // case, so a listener cannot keep the dialog open.
        btnCancel.setOnClickListener(new OnClickListenerWithCheck() {
          @Override public void onTrulyClick(View v) {
            if (cacelClick != null) {
              cacelClick.onClick(dialog, BUTTON_NEGATIVE);
            }
            dialog.cancel();
          }
        });
        // With no OK label, cancel is the only button and takes the full-width background.
        if (TextUtils.isEmpty(okText)) {
          btnCancel.setBackgroundResource(R.drawable.btn_dialog_whole);
        }
      } else {
        btnCancel.setVisibility(View.GONE);
      }

      if (!TextUtils.isEmpty(okText)) {
        btnOk.setText(okText);
        btnOk.setOnClickListener(new OnClickListenerWithCheck() {
          @Override public void onTrulyClick(View v) {
            if (okClick != null) {
              okClick.onClick(dialog, BUTTON_POSITIVE);
            }
            dialog.cancel();
          }
        });
        if (TextUtils.isEmpty(cancelText)) {
          btnOk.setBackgroundResource(R.drawable.btn_dialog_whole);
        }
      } else {
        btnOk.setVisibility(View.GONE);
      }

      // The divider is shown only when both buttons are present.
      if (TextUtils.isEmpty(cancelText) || TextUtils.isEmpty(okText)) {
        line.setVisibility(View.GONE);
      }

      if (TextUtils.isEmpty(cancelText)
        && TextUtils.isEmpty(okText)) {
        btnCancel.setOnClickListener(new OnClickListenerWithCheck() {
          @Override public void onTrulyClick(View v) {
            if (cacelClick != null) {
              cacelClick.onClick(dialog, BUTTON_NEGATIVE);
            } else {
              dialog.cancel();
            }
          }
        });
      }
      return dialog;
    }
  }
}
