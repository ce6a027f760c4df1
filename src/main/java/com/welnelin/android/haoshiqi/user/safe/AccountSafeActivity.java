/*
 * Account-security screen for a logged-in user. It shows the bound phone number and opens the
 * password-change and phone-rebind screens, plus a dialog saying account deletion needs finished
 * orders, unbound accounts and a call to customer service. Views are bound in onCreate and wired
 * in onPostCreate. A rebind that returns RESULT_OK refreshes the shown number and reports
 * RESULT_OK back to this screen's caller.
 */
package com.welnelin.android.haoshiqi.user.safe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.model.User;

public class AccountSafeActivity extends BaseTitleActivity {
    public final static int REQUEST_CODE_CHANGE_BIND = 0x11;

    @BindView(R.id.layout_pwd)
    public LinearLayout layoutPwd;
    @BindView(R.id.tv_phone)
    public TextView tvPhone;
    @BindView(R.id.layout_phone)
    public LinearLayout layoutPhone;
    @BindView(R.id.layout_write_off)
    public LinearLayout layoutWriteOff;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_account_safe);
        ButterKnife.bind(this);
        setTitle(R.string.safe_title);
    }

    @Override
    public void onPostCreate() {
        // Without a logged-in user, the login route opens and this screen closes before any
        // listener is set, so the mobile lookup below runs only after a non-null check.
        if (User.getLoginUser() == null) {
            JumpService.jump(RouteMapped.format("/login"));
            finish();
            return;
        }
        tvPhone.setText(User.getLoginUser().mobile);
        layoutPwd.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                startActivity(new Intent(AccountSafeActivity.this, ChangePwdByMobileActivity.class));
            }
        });
        layoutPhone.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                // Started for a result so onActivityResult can show the new number when the rebind
                // succeeds.
                startActivityForResult(new Intent(AccountSafeActivity.this, ChangeBindActivity.class), REQUEST_CODE_CHANGE_BIND);
            }
        });
        layoutWriteOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AccountSafeActivity.this)
                        .setTitle("注销账号")
                        .setMessage("为了您的账户安全，请先将所有订单完成操作，解绑已绑定的第三方账号，手机号，完成后拨打客服电话协助注销，注销处理时效最长不超过15个工作日")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave the screen unchanged, and request codes other than the
        // rebind one are ignored.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CODE_CHANGE_BIND) {
            User user = User.getLoginUser();
            // The user is checked again because the login state may have changed while the rebind
            // screen was open.
            if (user != null) {
                tvPhone.setText(user.mobile);
            }
            // Tells whoever started this screen that the bound phone number changed.
            setResult(RESULT_OK);
        }
    }

    @Override
    public void whenDestroy() {

    }
}
