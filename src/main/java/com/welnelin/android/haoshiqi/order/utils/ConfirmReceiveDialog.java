/*
 * Centred dialog shown for one order, with two actions. Cancel only closes it. The comment action
 * opens CommentActivity with the order's SKU list, merchant name and a fixed page-source extra,
 * then closes. onCreate inflates the layout at full width and half the screen height, then binds
 * the views with ButterKnife. onStart sets the gravity and window animation again each time the
 * dialog is shown.
 */
package com.welnelin.android.haoshiqi.order.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.comment.CommentActivity;
import com.welnelin.android.haoshiqi.model.order.Order;

public class ConfirmReceiveDialog extends AlertDialog {

    @BindView(R.id.cancel) public TextView cancel;
    @BindView(R.id.go_comment) public TextView goComment;

    /**
     * Must be non-null when goComment is tapped, because its skuList and merchantName are read
     * there.
     */
    public Order order;

    public ConfirmReceiveDialog(Context context, Order order) {
        super(context);
        this.order = order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colour 0 is fully transparent, so only the inflated layout is drawn and not the default
        // dialog background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        int phoneHeight = PhoneUtils.getPhoneHeight(getContext());
        // Half the screen height in integer arithmetic; for example 1920 becomes 1920 * 1 / 2 =
        // 960, and an odd 1921 also gives 960.
        int vHeight = phoneHeight * 1 / 2;
        setContentView(
                getLayoutInflater().inflate(R.layout.dialog_confirm_receive, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, vHeight));
        // Binding has to follow setContentView, since the generated binding looks the views up in
        // the window's decor view.
        ButterKnife.bind(this);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        goComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtra("tagSubOrder", order.skuList);
                intent.putExtra("tagMerchanName", order.merchantName);
                intent.putExtra("pageSource", "confirmreceive");
                // The activity is started before dismiss, using the dialog's context. The extras
                // go under literal keys, so renaming a key changes what the receiving activity
                // finds.
                getContext().startActivity(intent);
                dismiss();
            }
        });

    }

    @Override
    public void onStart() {
        // The null check guards getWindow, which can return null. This runs on every show, not
        // only at creation.
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.AnimationActivity);
        }
    }

}
