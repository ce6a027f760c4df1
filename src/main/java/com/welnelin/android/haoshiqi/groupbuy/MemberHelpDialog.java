/*
 * Shows a centered help dialog, two thirds of the screen tall, with an image from the model's
 * tip_image that closes when either the image or the close icon is tapped. Only the constructor
 * taking MemberOpenInfo.ProductSaleServes stores a model; the Tips constructor leaves it null, so
 * no image is loaded.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.model.ProductMemberData;
import com.welnelin.android.haoshiqi.model.order.MemberOpenInfo;

/**
 * 会员帮助说明Dialog
 *
 */

public class MemberHelpDialog extends AlertDialog {


    /**
     * Null when the Tips constructor is used; onCreate then skips the image load.
     */
    public MemberOpenInfo.ProductSaleServes model;
    @BindView(R.id.iv_close)
    public ImageView ivClose;
    @BindView(R.id.plus_post_image)
    public ImageView postImage;


    /**
     * The tips argument is not stored anywhere, so a dialog built this way shows no image.
     */
    public MemberHelpDialog(@NonNull Context context, ProductMemberData.Tips tips) {
        super(context);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Integer math: a 1920 px tall screen gives 1920 * 2 / 3 = 1280 px.
        int height=PhoneUtils.getPhoneHeight(getContext())*2/3;
        View view=getLayoutInflater().inflate(R.layout.dialog_memberhelp,null);
        setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
        // Binding must come after setContentView, because ivClose and postImage are found in the
        // inflated view; if bound earlier, the listeners below would hit null.
        ButterKnife.bind(this);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        if (model != null) {
          ((RequestBuilder) Glide.with(view).load(model.tip_image).centerCrop()).into(postImage);
        }

        postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberHelpDialog.this.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberHelpDialog.this.dismiss();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Reapplied on every start; if there is no window, nothing is set.
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.PopupAnimation);
    }

    public MemberHelpDialog(@NonNull Context context, MemberOpenInfo.ProductSaleServes model) {
        super(context);
        this.model = model;


    }
}
