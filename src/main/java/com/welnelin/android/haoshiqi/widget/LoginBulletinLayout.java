/*
 * Shows a login prompt made of a description and a login button, inflated from a layout. A tap on
 * the button opens the login route only when there is no logged-in user or the stored token is
 * empty; otherwise the tap does nothing. setDescText replaces the description text and ignores
 * null.
 */
package com.welnelin.android.haoshiqi.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.model.User;

public class LoginBulletinLayout extends ConstraintLayout {
    public TextView mDescView;
    public TextView mLoginBtn;

    public LoginBulletinLayout(Context context) {
        super(context);
        init(context);
    }

    public LoginBulletinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginBulletinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.layout_model_login_bulletin, this);
        mDescView = findViewById(R.id.tv_login_desc);
        mLoginBtn = findViewById(R.id.btn_login);
        mLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either check alone counts as logged out, so a user object without a token is
                // still sent to login.
                if (User.getLoginUser() == null || TextUtils.isEmpty(User.getToken())) {
                    //需要登录了
                    JumpService.jump(RouteMapped.format("/login"));
                }
            }
        });
    }

    /**
     * Null leaves the previous description in place instead of clearing it. The view null check
     * keeps the call from failing if the layout has no tv_login_desc.
     */
    public void setDescText(String text) {
        if (text == null) {
            return;
        }
        if (mDescView != null) {
            mDescView.setText(String.valueOf(text));
        }
    }
}
